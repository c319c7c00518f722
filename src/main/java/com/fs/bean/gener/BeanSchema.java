package com.fs.bean.gener;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.version.VersionAdapter;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * BeanSchema: the fields of a screen and their values as strings, with its elements (the rows
 * of a collect) and the other beans transported with it (list()).
 */
public class BeanSchema extends VersionAdapter implements BeanSchemaInterface, BeanHandlerInterface {
	protected BeanMetaData meta = new BeanMetaData();
	private Map<String, String> members = new LinkedHashMap<String, String>();
	private Properties properties = new Properties();
	private Vector<BeanSchemaInterface> elements = new Vector<BeanSchemaInterface>();
	private List<Object> lists = new ArrayList<Object>();
	private Class<?> collectClass = null;
	private int effected = 0;

	public BeanSchema() {
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * The class of the elements when the bean's own class cannot be created.
	 */
	protected void collectClass(Class<?> clazz) {
		this.collectClass = clazz;
	}

	public void addSchema(BeanField field) {
		meta.addField(field);
	}

	public void addSchema(String field, int type) {
		meta.addField(field, type, null);
	}

	public void addSchema(String field, int type, boolean calField) {
		meta.addField(field, type, null, calField);
	}

	public void addSchema(String field, int type, String label) {
		meta.addField(field, type, label);
	}

	public void addSchema(String field, int type, String label, boolean calField) {
		meta.addField(field, type, label, calField);
	}

	public void addSchema(String field, int type, String label, boolean calField, boolean identity) {
		meta.addField(field, type, label, calField, false, identity);
	}

	public BeanMetaData getMetaData() {
		return meta;
	}

	public Properties getProperties() {
		return properties;
	}

	public String getMember(String name) {
		return members.get(name);
	}

	public void setMember(String name, String value) {
		members.put(name, value);
	}

	public BeanFieldInterface getFieldByName(String name) {
		BeanFieldInterface field = meta.getColumn(name);
		return new BeanField(field == null ? new BeanField(name, Types.VARCHAR) : field, getMember(name));
	}

	public String getDefaultLanguage() {
		return "EN";
	}

	public void add(BeanSchemaInterface element) {
		if (element == null) return;
		elements.add(element);
	}

	public void addAll(List<BeanSchemaInterface> list) {
		if (list == null) return;
		elements.addAll(list);
	}

	public void removeAlls() {
		elements.clear();
	}

	public Enumeration<BeanSchemaInterface> elements() {
		return elements.elements();
	}

	public List<BeanSchemaInterface> elementLists() {
		return elements;
	}

	public void dumpElements(String prefix) {
		for (BeanSchemaInterface element : elements) {
			System.out.println((prefix == null ? "" : prefix) + element);
		}
	}

	public List<Object> list() {
		return lists;
	}

	public int effectedTransactions() {
		return effected;
	}

	public void setEffectedTransactions(int effected) {
		this.effected = effected;
	}

	public void transport(GlobalBean global) throws Exception {
		TheTransportor.transport(global, this);
	}

	/**
	 * Passed each new element before its values are set.
	 */
	protected void initial(BeanSchemaInterface bean) {
	}

	/**
	 * Passed each new element after its values are set.
	 */
	public void apply(BeanSchemaInterface bean) {
	}

	public void retain(Map<String, String> values, boolean clear) {
		if (clear) members.clear();
		if (values != null) members.putAll(values);
	}

	public void collect(Enumeration<?> dataElements, ResultSetMetaData metaData, boolean clear) throws Exception {
		if (clear) removeAlls();
		if (dataElements == null) return;
		while (dataElements.hasMoreElements()) {
			Object data = dataElements.nextElement();
			BeanSchema element = createElement(getClass());
			if (meta.getColumnCount() <= 0 && metaData instanceof BeanMetaData) {
				BeanMetaData dataMeta = (BeanMetaData) metaData;
				for (int i = 1; i <= dataMeta.getColumnCount(); i++) {
					element.meta.addField(dataMeta.getColumn(i));
				}
			}
			initial(element);
			if (data instanceof BeanData) element.retain(((BeanData) data).members(), true);
			apply(element);
			add(element);
		}
	}

	/**
	 * A new instance of the class with this bean's fields and properties.
	 */
	protected BeanSchema createElement(Class<?> clazz) throws Exception {
		BeanSchema element;
		try {
			element = (BeanSchema) clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			if (collectClass == null) throw ex;
			element = (BeanSchema) collectClass.getDeclaredConstructor().newInstance();
		}
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			element.meta.addField(meta.getColumn(i));
		}
		element.properties.putAll(properties);
		return element;
	}

	public void obtain(HttpServletRequest request) {
		try {
			obtainFrom(request, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads each field from the request parameter of its name, or of its label when verifyLabel
	 * is set and the name is not there.
	 */
	public void obtainFrom(HttpServletRequest request, boolean verifyLabel) throws Exception {
		if (request == null) return;
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			BeanFieldInterface field = meta.getColumn(i);
			String value = request.getParameter(field.getName());
			if (value == null && verifyLabel) value = request.getParameter(field.getLabel());
			if (value != null) setMember(field.getName(), value);
		}
	}

	/**
	 * One element for each value position of the fields' parameters.
	 */
	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Class<?> beanClass) {
		List<BeanSchemaInterface> results = new ArrayList<BeanSchemaInterface>();
		if (request == null) return results;
		int count = 0;
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String[] values = request.getParameterValues(meta.getColumnName(i));
			if (values != null && values.length > count) count = values.length;
		}
		try {
			for (int row = 0; row < count; row++) {
				BeanSchema element = createElement(beanClass);
				initial(element);
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String[] values = request.getParameterValues(meta.getColumnName(i));
					if (values != null && row < values.length) element.setMember(meta.getColumnName(i), values[row]);
				}
				apply(element);
				results.add(element);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		return results;
	}

	public String fetchVersion() {
		return super.fetchVersion() + BeanSchema.class + "=$Revision: 1.1 $\n";
	}

	public String toString() {
		return getClass().getName() + members;
	}
}
