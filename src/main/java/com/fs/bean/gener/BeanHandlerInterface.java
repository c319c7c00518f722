package com.fs.bean.gener;

import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Map;

/**
 * Takes the results of a data object back into a bean.
 */
public interface BeanHandlerInterface {

	/**
	 * Takes a data object's values (its members()).
	 */
	public void retain(Map<String, String> members, boolean clear);

	/**
	 * Makes one element for each data element.
	 */
	public void collect(Enumeration<?> elements, ResultSetMetaData metaData, boolean clear) throws Exception;
}
