package com.fs.bean.gener;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * The bean side of a screen: its fields, their values as strings, its properties (fsTable),
 * its elements and the beans transported with it.
 */
public interface BeanSchemaInterface {

	public BeanFieldInterface getFieldByName(String name);

	public String getMember(String name);

	public void setMember(String name, String value);

	public BeanMetaData getMetaData();

	public Properties getProperties();

	public Enumeration<BeanSchemaInterface> elements();

	public List<Object> list();
}
