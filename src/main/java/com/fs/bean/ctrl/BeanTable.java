/*
 * Turns the actions into SQL text for one table and sends it through ExecuteStatement. Each value
 * becomes a ?name placeholder that is bound by field name with setParameter. Column names come
 * from alterKey, the field's label. insert, update and delete return the update count. retrieve
 * reads one row into this object's own values, while collect and gather read each row into a new
 * child element through fetch and read. The dialect is taken from the connection and passed down
 * to alterKey.
 */
package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.util.GlobalConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

/**
 * BeanTable: runs the actions as SQL on its table. The key fields pick the row of update,
 * delete and retrieve; calculated fields are in no statement and identity fields are left to
 * the database on insert.
 */
public class BeanTable extends BeanData {
	/**
	 * Set from the bean's fsTable property in obtain, or through setTable; every statement uses it
	 * as given.
	 */
	private String table = null;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * Takes the bean's table (its fsTable) too.
	 */
	public boolean obtain(BeanSchemaInterface bean) throws Exception {
		if (bean != null && bean.getProperties().getProperty("fsTable") != null) {
			setTable(bean.getProperties().getProperty("fsTable"));
		}
		return super.obtain(bean);
	}

	/**
	 * The database column of a field: its label.
	 */
	public String alterKey(String field, String dialect) {
		BeanFieldInterface bfi = meta.getColumn(field);
		// A name that is not in the schema is used as the column as it stands; the dialect
		// argument is not used here.
		return bfi == null ? field : bfi.getLabel();
	}

	private String columns(String dialect) {
		StringBuffer buf = new StringBuffer();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			BeanFieldInterface field = meta.getColumn(i);
			// Calculated fields are left out of the select list, and read skips them to match.
			if (field.isCalField()) continue;
			if (buf.length() > 0) buf.append(",");
			buf.append(alterKey(field.getName(), dialect));
		}
		return buf.toString();
	}

	private String keyClause(ExecuteStatement sql, String dialect) {
		StringBuffer buf = new StringBuffer();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			BeanFieldInterface field = meta.getColumn(i);
			// With key fields id and code labelled CUST_ID and CODE, this builds " where CUST_ID =
			// ?id and CODE = ?code"; with no key fields it returns an empty string and the
			// statement has no where clause.
			if (field.isCalField() || !field.isKeyField()) continue;
			buf.append(buf.length() > 0 ? " and " : " where ");
			buf.append(alterKey(field.getName(), dialect)).append(" = ?").append(field.getName());
			// Binding the parameters is a side effect, so the clause must be appended to the same
			// statement that binds them.
			sql.setParameter(field.getName(), getMember(field.getName()));
		}
		return buf.toString();
	}

	public int insert(Connection connection) throws Exception {
		String dialect = GlobalConfig.getDataSource(connection);
		ExecuteStatement sql = new ExecuteStatement(this);
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			BeanFieldInterface field = meta.getColumn(i);
			// With an identity field id and fields name and amt, the statement is "insert into
			// T(name,amt) values(?name,?amt)".
			if (field.isCalField() || field.isIdentity()) continue;
			if (columns.length() > 0) {
				columns.append(",");
				values.append(",");
			}
			columns.append(alterKey(field.getName(), dialect));
			values.append("?").append(field.getName());
			sql.setParameter(field.getName(), getMember(field.getName()));
		}
		sql.append("insert into " + table + "(" + columns + ") values(" + values + ")");
		return sql.executeUpdate(connection);
	}

	/**
	 * Updates the columns that are not keys; byKeyValue puts the key fields in the where clause.
	 */
	public int update(Connection connection, boolean byKeyValue) throws Exception {
		String dialect = GlobalConfig.getDataSource(connection);
		ExecuteStatement sql = new ExecuteStatement(this);
		StringBuffer buf = new StringBuffer();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			BeanFieldInterface field = meta.getColumn(i);
			// Key fields are never changed here, only matched; with byKeyValue false, every row of
			// the table gets the new values.
			if (field.isCalField() || field.isIdentity() || field.isKeyField()) continue;
			buf.append(buf.length() > 0 ? "," : "");
			buf.append(alterKey(field.getName(), dialect)).append(" = ?").append(field.getName());
			sql.setParameter(field.getName(), getMember(field.getName()));
		}
		sql.append("update " + table + " set " + buf);
		if (byKeyValue) sql.append(keyClause(sql, dialect));
		return sql.executeUpdate(connection);
	}

	public int delete(Connection connection) throws Exception {
		ExecuteStatement sql = new ExecuteStatement(this);
		sql.append("delete from " + table);
		// The delete is bounded only by the key clause.
		sql.append(keyClause(sql, GlobalConfig.getDataSource(connection)));
		return sql.executeUpdate(connection);
	}

	/**
	 * Reads the row of the key fields into this data's own values.
	 */
	public int retrieve(Connection connection) throws Exception {
		String dialect = GlobalConfig.getDataSource(connection);
		// The section and connection arguments are not used by createQuery in this class.
		ExecuteStatement sql = createQuery("retrieve", connection, columns(dialect), null);
		sql.append(keyClause(sql, dialect));
		ResultSet rs = sql.executeQuery(connection);
		try {
			// Only the first matching row is read; 0 rows leaves the current values untouched.
			if (!rs.next()) return 0;
			read(rs, dialect);
			return 1;
		} finally {
			// Closing in finally releases the result set even when read throws.
			rs.close();
		}
	}

	/**
	 * The rows of the query, each an element.
	 */
	public int collect(Connection connection) throws Exception {
		String dialect = GlobalConfig.getDataSource(connection);
		// No filter, so every row of the table is read.
		return fetch(connection, createQuery("collect", connection, columns(dialect), null), dialect);
	}

	/**
	 * The rows that match the key fields, each an element.
	 */
	public int gather(Connection connection) throws Exception {
		// Not among the names that execute dispatches; a caller must call it directly.
		String dialect = GlobalConfig.getDataSource(connection);
		ExecuteStatement sql = createQuery("gather", connection, columns(dialect), null);
		sql.append(keyClause(sql, dialect));
		return fetch(connection, sql, dialect);
	}

	public ExecuteStatement createQuery(String section, Connection connection, String fields, String filter) throws Exception {
		ExecuteStatement sql = new ExecuteStatement(this);
		sql.append("select " + fields + " from " + table);
		// A null or blank filter adds no where clause, so keyClause can still add its own where
		// afterwards.
		if (filter != null && filter.trim().length() > 0) sql.append(" where " + filter);
		return sql;
	}

	private int fetch(Connection connection, ExecuteStatement sql, String dialect) throws Exception {
		// Earlier children are dropped first, so elements() holds only this query's rows.
		removeAlls();
		int rows = 0;
		ResultSet rs = sql.executeQuery(connection);
		try {
			while (rs.next()) {
				// Each child carries this table and mapping through createElement, so the cast to
				// BeanTable holds.
				BeanData element = createElement();
				((BeanTable) element).read(rs, dialect);
				add(element);
				rows++;
			}
		} finally {
			rs.close();
		}
		return rows;
	}

	private void read(ResultSet rs, String dialect) throws Exception {
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			BeanFieldInterface field = meta.getColumn(i);
			if (field.isCalField()) continue;
			String column = alterKey(field.getName(), dialect);
			Object value;
			// Date, time and decimal columns use typed getters; other types come from getObject in
			// whatever class the driver gives.
			switch (field.getType()) {
				case Types.DATE :
					value = rs.getDate(column);
					break;
				case Types.TIME :
					value = rs.getTime(column);
					break;
				case Types.TIMESTAMP :
					value = rs.getTimestamp(column);
					break;
				case Types.DECIMAL :
				case Types.NUMERIC :
					value = rs.getBigDecimal(column);
					break;
				default :
					value = rs.getObject(column);
			}
			setMember(field.getName(), value);
		}
	}

	protected BeanData createElement() throws Exception {
		BeanData element = super.createElement();
		((BeanTable) element).setTable(table);
		return element;
	}

	public String fetchVersion() {
		return super.fetchVersion() + BeanTable.class + "=$Revision: 1.1 $\n";
	}
}
