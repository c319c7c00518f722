package com.fs.bean.gener;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A field of a bean or a data object: its name, type, label (the database column), flags and
 * string attributes, and, for a field taken by getFieldByName, its current value.
 */
public interface BeanFieldInterface {

	public String getName();

	public int getType();

	/**
	 * BeanTable uses the label as the database column name.
	 */
	public String getLabel();

	public boolean isKeyField();

	public void setKeyField(boolean keyField);

	public boolean isFilterField();

	public void setFilterField(boolean filterField);

	public boolean isCalField();

	public boolean isIdentity();

	public int getPrecision();

	public void setPrecision(int precision);

	public int getScale();

	public void setScale(int scale);

	public String getAttribute(String name);

	public void setAttribute(String name, String value);

	public boolean isNumeric();

	/**
	 * These read the value held by a copy. A BeanField holding no value gives null, 0 or false.
	 */
	public String asString();

	public int asInt();

	public boolean asBoolean();

	public BigDecimal asBigDecimal();

	public Date asDate();

	public Timestamp asTimestamp();
}
