package com.fs.bean.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExecuteStatement: SQL text with named parameters written ?name, executed as a
 * prepared statement with the values bound in order.
 */
public class ExecuteStatement {

	private Object owner;
	private StringBuffer sql = new StringBuffer();
	private Map<String, Object> parameters = new HashMap<String, Object>();

	public ExecuteStatement() {
	}

	public ExecuteStatement(Object owner) {
		this.owner = owner;
	}

	public void append(String text) {
		if (text == null) return;
		sql.append(text);
	}

	/**
	 * Clears the text and the parameters.
	 */
	public void clear() {
		sql.setLength(0);
		parameters.clear();
	}

	public void setParameter(String name, Object value) {
		if (name == null) return;
		parameters.put(name, value);
	}

	/**
	 * Runs the query; its statement closes with the result set.
	 */
	public ResultSet executeQuery(Connection connection) throws SQLException {
		PreparedStatement statement = prepare(connection);
		try {
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException ex) {
			statement.close();
			throw ex;
		}
	}

	public int executeUpdate(Connection connection) throws SQLException {
		try (PreparedStatement statement = prepare(connection)) {
			return statement.executeUpdate();
		}
	}

	/**
	 * The statement of the text, each ?name turned into ? and its value bound.
	 */
	private PreparedStatement prepare(Connection connection) throws SQLException {
		if (connection == null) throw new SQLException("Connection is null");
		List<String> names = new ArrayList<String>();
		String text = sql.toString();
		StringBuffer buffer = new StringBuffer();
		boolean quoted = false;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\'') quoted = !quoted;
			if (c != '?' || quoted) {
				buffer.append(c);
				i++;
				continue;
			}
			int end = i + 1;
			while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) end++;
			if (end > i + 1) names.add(text.substring(i + 1, end));
			buffer.append('?');
			i = end;
		}
		for (String name : names) {
			if (!parameters.containsKey(name)) throw new SQLException("Parameter " + name + " is not set");
		}
		PreparedStatement statement = connection.prepareStatement(buffer.toString());
		try {
			for (int index = 1; index <= names.size(); index++) {
				Object value = parameters.get(names.get(index - 1));
				if (value == null) {
					statement.setNull(index, Types.NULL);
				} else if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
						&& !(value instanceof java.sql.Time) && !(value instanceof java.sql.Timestamp)) {
					statement.setObject(index, new java.sql.Timestamp(((java.util.Date) value).getTime()));
				} else {
					statement.setObject(index, value);
				}
			}
		} catch (SQLException ex) {
			statement.close();
			throw ex;
		}
		return statement;
	}

	/**
	 * The SQL text.
	 */
	public String toString() {
		return sql.toString();
	}
}
