/*
 * Holds a record's values as typed objects keyed by this data's field names, and moves them
 * between a bean and the database. obtain copies the bean's schema if this data has none, then
 * parses the bean's string values through the field mapping into typed objects. execute picks one
 * of the action methods from the global's action name; here they all return 0, and subclasses
 * replace them. members turns the values back into strings keyed by the bean's field names, and
 * the elements vector carries child rows built by createElement. init must run before execute, or
 * the action is null and execute throws.
 */
package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanField;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.version.VersionAdapter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * BeanData: the fields of a bean as typed values, and the action that the global names
 * (insert, update, delete, retrieve, collect) run against a connection.
 */
public class BeanData extends VersionAdapter {
	/**
	 * Shared by every instance; parseValue uses it to read TIME text.
	 */
	private static final BeanUtility util = new BeanUtility();
	protected BeanMetaData meta = new BeanMetaData();
	protected GlobalBean global = null;
	/**
	 * Typed values keyed by this data's own field names, not by the bean's names.
	 */
	private Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * This data's field name to the bean's field name; a field with no entry uses the same name on
	 * both sides.
	 */
	private Map<String, String> mappers = new HashMap<String, String>();
	/**
	 * Child rows that the bean receives after the action; fetch in subclasses refills it.
	 */
	private Vector<BeanData> elements = new Vector<BeanData>();
	/**
	 * Holds the same list object that the bean's list() returned, not a copy made here.
	 */
	private List<Object> lists = new ArrayList<Object>();
	private BeanFormat format = new BeanFormat();

	public BeanData() {
		// Runs from this constructor, before a subclass's field initializers have run, so an
		// override must not depend on its own class's fields.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * A connection of the section: from the pool, or one that closes for real.
	 */
	public static Connection getNewConnection(String section, boolean pool) throws Exception {
		ConnectionAdapter connection = DBConnection.getConnection(section);
		// With pool true the connection is returned unchanged.
		if (!pool) connection.setRelease(false);
		return connection;
	}

	public void init(GlobalBean global) {
		// execute reads the action name from this global, and createElement passes it on to each
		// child.
		this.global = global;
	}

	public void addSchema(String field, int type) {
		// No label, so the field's label falls back to its name, and BeanTable uses that name as
		// the column.
		meta.addField(field, type, null);
	}

	public void addSchema(String field, int type, boolean calField) {
		meta.addField(field, type, null, calField);
	}

	public void addSchema(String field, int type, String label) {
		meta.addField(field, type, label);
	}

	public BeanMetaData getMetaData() {
		return meta;
	}

	public void setKeyField(String fieldName) throws Exception {
		meta.setKeyField(fieldName, true);
	}

	/**
	 * Maps a field of this data to a field of the bean.
	 */
	public void map(String field, String beanField) {
		mappers.put(field, beanField);
	}

	public String mapper(String field) {
		String beanField = mappers.get(field);
		// For example, after map("custId", "customerId"), mapper("custId") gives "customerId" and
		// mapper("other") gives "other".
		return beanField == null ? field : beanField;
	}

	public Object getMember(String name) {
		return values.get(name);
	}

	public void setMember(String name, Object value) {
		values.put(name, value);
	}

	public void setString(String name, String value) {
		setMember(name, value);
	}

	public void setInt(String name, int value) {
		setMember(name, Integer.valueOf(value));
	}

	public void setBoolean(String name, boolean value) {
		setMember(name, Boolean.valueOf(value));
	}

	public void setBigDecimal(String name, BigDecimal value) {
		setMember(name, value);
	}

	public void setDate(String name, java.sql.Date value) {
		setMember(name, value);
	}

	public String getString(String name) {
		Object value = getMember(name);
		return value == null ? null : value.toString();
	}

	public int getInt(String name) {
		Object value = getMember(name);
		// Only Number values convert; a stored String such as "5" gives 0, as does a missing
		// value.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String name) {
		Object value = getMember(name);
		// True only for a stored Boolean TRUE; the string "true" gives false.
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}

	/**
	 * Takes the bean's fields where this data has none of its own, the beans transported with it,
	 * and its values parsed to each field's type.
	 */
	public boolean obtain(BeanSchemaInterface bean) throws Exception {
		if (bean == null) return false;
		BeanMetaData beanMeta = bean.getMetaData();
		// The schema is copied only when this data has no fields yet, so fields added in
		// initialize or through addSchema are kept.
		if (meta.getColumnCount() <= 0 && beanMeta != null) {
			for (int i = 1; i <= beanMeta.getColumnCount(); i++) {
				meta.addField(beanMeta.getColumn(i));
			}
		}
		lists = bean.list();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			BeanFieldInterface field = meta.getColumn(i);
			// The value is read under the mapped bean name but stored under this data's name; a
			// bean value of null stays null.
			setMember(field.getName(), parseValue(field, bean.getMember(mapper(field.getName()))));
		}
		return true;
	}

	private static Object parseValue(BeanFieldInterface field, String text) {
		// No text means no value, whatever the type.
		if (text == null) return null;
		BeanField value = new BeanField(field, text);
		// The copy created above carries the text as its value, so its as* methods do the parsing.
		switch (field.getType()) {
			case Types.CHAR :
			case Types.VARCHAR :
			case Types.LONGVARCHAR :
			case Types.NCHAR :
			case Types.NVARCHAR :
			case Types.LONGNVARCHAR :
			case Types.CLOB :
				return text;
			case Types.DATE :
				return value.asDate();
			case Types.TIME :
				// TIME is parsed straight from the text, not through the field copy.
				return util.parseTime(text);
			case Types.TIMESTAMP :
				return value.asTimestamp();
			case Types.BIT :
			case Types.BOOLEAN :
				// Blank text gives null; otherwise "1" or "true" in any case gives TRUE, and any
				// other text such as "yes" gives FALSE.
				return text.trim().length() <= 0 ? null : Boolean.valueOf(value.asBoolean());
		}
		// Types not listed above and not numeric, such as BLOB, stay as their text.
		if (!field.isNumeric()) return text;
		BigDecimal big = value.asBigDecimal();
		if (big == null) return null;
		// intValue and longValue drop the fraction, so if the text parses to 12.7, an INTEGER
		// field stores 12.
		switch (field.getType()) {
			case Types.INTEGER :
			case Types.SMALLINT :
			case Types.TINYINT :
				return Integer.valueOf(big.intValue());
			case Types.BIGINT :
				return Long.valueOf(big.longValue());
			case Types.FLOAT :
			case Types.REAL :
			case Types.DOUBLE :
				return Double.valueOf(big.doubleValue());
		}
		// DECIMAL and NUMERIC keep the full BigDecimal.
		return big;
	}

	/**
	 * Runs the global's action.
	 */
	public int execute(Connection connection) throws Exception {
		String action = global == null ? null : global.getFsAction();
		if ("insert".equalsIgnoreCase(action)) return insert(connection);
		if ("update".equalsIgnoreCase(action)) return update(connection);
		if ("delete".equalsIgnoreCase(action)) return delete(connection);
		if ("retrieve".equalsIgnoreCase(action)) return retrieve(connection);
		if ("collect".equalsIgnoreCase(action)) return collect(connection);
		// Reached when the global or its action is null, or when the name is none of the five;
		// matching ignores case, so "Insert" also runs insert.
		throw new SQLException("Unknown action : " + action);
	}

	public int insert(Connection connection) throws Exception {
		return 0;
	}

	public int update(Connection connection) throws Exception {
		// The one-argument form always limits the update to the row given by the key values.
		return update(connection, true);
	}

	public int update(Connection connection, boolean byKeyValue) throws Exception {
		return 0;
	}

	public int delete(Connection connection) throws Exception {
		return 0;
	}

	public int retrieve(Connection connection) throws Exception {
		return 0;
	}

	public int collect(Connection connection) throws Exception {
		return 0;
	}

	/**
	 * The values as strings for the bean, by the bean's field names.
	 */
	public Map<String, String> members() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String name = meta.getColumnName(i);
			Object value = getMember(name);
			// Null values are left out, so the bean gets no entry for them; entries follow the
			// schema's column order.
			if (value != null) result.put(mapper(name), fireFilter(value, name));
		}
		return result;
	}

	/**
	 * Formats a value for the bean: dates dd/MM/yyyy, times HH:mm:ss.
	 */
	protected String fireFilter(Object source, String id) {
		// A wrapped value is unwrapped first, so a DataValue holding null also gives "".
		if (source instanceof DataValue) source = ((DataValue) source).getValue();
		if (source == null) return "";
		// Timestamp and Time both extend java.util.Date, so they are tested before the plain date
		// check, or they would lose their time part.
		if (source instanceof Timestamp) return format.formatDate((Timestamp) source) + " " + format.formatTime((Timestamp) source);
		if (source instanceof Time) return format.formatTime((Time) source);
		if (source instanceof java.util.Date) return format.formatDate((java.util.Date) source);
		// toPlainString avoids exponent form: a BigDecimal of 1E+3 gives "1000".
		if (source instanceof BigDecimal) return ((BigDecimal) source).toPlainString();
		return source.toString();
	}

	/**
	 * A new data of this class with this data's fields, global and mappings.
	 */
	protected BeanData createElement() throws Exception {
		// Reflection needs a no-argument constructor it can reach in the runtime class, and that
		// constructor runs initialize again.
		BeanData element = getClass().getDeclaredConstructor().newInstance();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			element.meta.addField(meta.getColumn(i));
		}
		// The child gets the same mapping, so its members() use the same bean names as the parent.
		element.mappers.putAll(mappers);
		element.init(global);
		return element;
	}

	public void add(BeanData element) {
		// A null child is ignored, so it never shows up in elements().
		if (element == null) return;
		elements.add(element);
	}

	public void removeAlls() {
		elements.clear();
	}

	public Enumeration<BeanData> elements() {
		// The Enumeration walks the live vector, so changes made during a walk show in it.
		return elements.elements();
	}

	public Enumeration<BeanData> childElements() {
		return elements();
	}

	/**
	 * The beans transported with the bean this data was obtained from.
	 */
	public List<Object> list() {
		// Empty until obtain sets it from the bean.
		return lists;
	}

	/**
	 * Called when the transport ends: 0 closed, 1 committed, 2 rolled back.
	 */
	public void destroy(int status) throws Exception {
	}

	public String fetchVersion() {
		// Each class adds its own line after the lines of its super classes.
		return super.fetchVersion() + BeanData.class + "=$Revision: 1.1 $\n";
	}

	public String toString() {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			result.put(meta.getColumnName(i), getMember(meta.getColumnName(i)));
		}
		// For example "com.fs.bean.ctrl.BeanTable{id=1, name=null}", with the fields in schema
		// order.
		return getClass().getName() + result;
	}
}
