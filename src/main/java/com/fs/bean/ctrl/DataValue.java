package com.fs.bean.ctrl;

/**
 * DataValue: a wrapped data value; filters unwrap it with getValue().
 */
public class DataValue {
	private Object value = null;

	/**
	 * The value may be null; toString then gives "null".
	 */
	public DataValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
