package com.fs.bean.ctrl;

import java.util.EventObject;

/**
 * BeanEvent: a value of a data field (source) and the field's name (id), handed to a filter.
 */
public class BeanEvent extends EventObject {
	private String id = null;

	/**
	 * The source is the field's value. EventObject rejects a null source with
	 * IllegalArgumentException.
	 */
	public BeanEvent(Object source, String id) {
		super(source);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
