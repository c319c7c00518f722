/*
 * Describes a field by name, java.sql.Types code, label and flags. The copy constructor adds a
 * value that the as* methods read and convert. BeanData.parseValue builds such a copy around a
 * field's text and reads its typed value, and BeanTable reads the label as the column name and the
 * flags to choose the fields for each statement.
 */
package com.fs.bean.gener;

import com.fs.bean.util.BeanUtility;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * BeanField: a field definition, and, in the copy that getFieldByName gives, its current value.
 */
public class BeanField implements BeanFieldInterface {
	private static final BeanUtility util = new BeanUtility();

	private String name = null;
	/**
	 * A field built without a type is treated as text.
	 */
	private int type = Types.VARCHAR;
	private String label = null;
	private boolean keyField = false;
	private boolean filterField = false;
	private boolean calField = false;
	private boolean identity = false;
	private int precision = 0;
	private int scale = 0;
	/**
	 * String attributes that a copy shares with the field it came from.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();
	/**
	 * Null in a plain definition; only the copy constructor sets it.
	 */
	private Object value = null;

	public BeanField(String name, int type) {
		this(name, type, null, false, false, false);
	}

	public BeanField(String name, int type, String label, boolean calField, boolean keyField, boolean identity) {
		this.name = name;
		this.type = type;
		this.label = label;
		this.calField = calField;
		this.keyField = keyField;
		this.identity = identity;
	}

	/**
	 * A copy of the field holding a value.
	 */
	public BeanField(BeanFieldInterface field, Object value) {
		this(field.getName(), field.getType(), field.getLabel(), field.isCalField(), field.isKeyField(), field.isIdentity());
		this.filterField = field.isFilterField();
		this.precision = field.getPrecision();
		this.scale = field.getScale();
		// The map object itself is shared, so setAttribute on either field shows in both; a source
		// that is not a BeanField leaves the copy with a fresh empty map.
		if (field instanceof BeanField) this.attributes = ((BeanField) field).attributes;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		// A null or blank label falls back to the name, so BeanTable's column for an unlabelled
		// field is its name.
		return (label == null || label.trim().length() <= 0) ? name : label;
	}

	public boolean isKeyField() {
		return keyField;
	}

	public void setKeyField(boolean keyField) {
		this.keyField = keyField;
	}

	public boolean isFilterField() {
		return filterField;
	}

	public void setFilterField(boolean filterField) {
		this.filterField = filterField;
	}

	public boolean isCalField() {
		return calField;
	}

	public boolean isIdentity() {
		return identity;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public boolean isNumeric() {
		return isNumeric(type);
	}

	/**
	 * True for the numeric java.sql.Types.
	 */
	public static boolean isNumeric(int type) {
		// BIT and BOOLEAN are not counted, which is why parseValue handles them before its numeric
		// branch.
		switch (type) {
			case Types.NUMERIC :
			case Types.DECIMAL :
			case Types.INTEGER :
			case Types.SMALLINT :
			case Types.TINYINT :
			case Types.BIGINT :
			case Types.FLOAT :
			case Types.REAL :
			case Types.DOUBLE :
				return true;
		}
		return false;
	}

	public String asString() {
		return value == null ? null : value.toString();
	}

	public int asInt() {
		// The fraction is dropped, and a null value or unparsable text gives 0.
		BigDecimal big = asBigDecimal();
		return big == null ? 0 : big.intValue();
	}

	public boolean asBoolean() {
		// A Boolean is used directly; otherwise only "true" in any case or "1", after trimming,
		// gives true.
		if (value instanceof Boolean) return ((Boolean) value).booleanValue();
		if (value == null) return false;
		String text = value.toString().trim();
		return "true".equalsIgnoreCase(text) || "1".equals(text);
	}

	public BigDecimal asBigDecimal() {
		// A BigDecimal value is returned as it is; other values go through their text.
		if (value instanceof BigDecimal) return (BigDecimal) value;
		if (value == null) return null;
		return util.parseBigDecimal(value.toString());
	}

	public Date asDate() {
		// java.sql.Date is checked first so that it comes back as is; a Timestamp or other
		// java.util.Date is copied by its millisecond time.
		if (value instanceof Date) return (Date) value;
		if (value instanceof java.util.Date) return new Date(((java.util.Date) value).getTime());
		if (value == null) return null;
		return util.parseSQLDate(value.toString());
	}

	public Timestamp asTimestamp() {
		// Checked before the general date case, so a Timestamp keeps its nanoseconds; a
		// java.sql.Date becomes a Timestamp at the same millisecond.
		if (value instanceof Timestamp) return (Timestamp) value;
		if (value instanceof java.util.Date) return new Timestamp(((java.util.Date) value).getTime());
		if (value == null) return null;
		return util.parseTimestamp(value.toString());
	}

	public String toString() {
		// A DECIMAL key field amt labelled AMOUNT prints "amt(3,AMOUNT,key)"; identity, precision,
		// scale and value are not shown.
		return name + "(" + type + (label == null ? "" : "," + label) + (keyField ? ",key" : "") + (filterField ? ",filter" : "") + (calField ? ",cal" : "") + ")";
	}
}
