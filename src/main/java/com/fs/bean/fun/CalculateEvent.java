package com.fs.bean.fun;

import java.util.EventObject;

/**
 * The event a calculator receives: the bean (source), the calculated field and its current value.
 */
public class CalculateEvent extends EventObject {
	private String fieldName;
	private String fieldValue;

	/**
	 * The source is the bean, which AgeCalculator casts to CustomBean. EventObject rejects a null
	 * source.
	 */
	public CalculateEvent(Object source, String fieldName, String fieldValue) {
		super(source);
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}
}
