package com.fs.bean.fun;

import com.fs.bean.gener.BeanField;

import java.sql.Types;

/**
 * A field that a calculator reads or sets: its name, its id on the page, its type and its text.
 */
public class CalField {
	private String name;
	private String fieldId;
	/**
	 * Every constructor sets the type through the four-argument one.
	 */
	private int type = Types.VARCHAR;
	private String text;

	public CalField(String name) {
		// The page id defaults to the name.
		this(name, name);
	}

	public CalField(String name, String fieldId) {
		// The text defaults to the name; compose prints it after each age value.
		this(name, fieldId, Types.VARCHAR, name);
	}

	public CalField(String name, String fieldId, int type, String text) {
		this.name = name;
		this.fieldId = fieldId;
		this.type = type;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isNumeric() {
		return BeanField.isNumeric(type);
	}

	@Override
	public String toString() {
		return "CalField[name=" + name + ", id=" + fieldId + ", type=" + type + ", text=" + text + "]";
	}
}
