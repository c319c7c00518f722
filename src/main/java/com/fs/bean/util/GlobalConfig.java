package com.fs.bean.util;

import java.sql.Connection;

/**
 * GlobalConfig: facts about the database behind a connection.
 */
public class GlobalConfig {

	/**
	 * The connection's database product name, null when there is none.
	 */
	public static String getDataSource(Connection connection) {
		if (connection == null) return null;
		try {
			return connection.getMetaData().getDatabaseProductName();
		} catch (Exception ex) {
			return null;
		}
	}
}
