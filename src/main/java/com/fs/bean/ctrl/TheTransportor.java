package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanMap;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.util.GlobalBean;

import java.sql.Connection;

/**
 * TheTransportor: runs a bean's action through its data class. The data class is named by the
 * bean's mapper, the class of the bean's name (or of a super class's) followed by "Mapper".
 */
public class TheTransportor {

	/**
	 * Holds only static methods.
	 */
	private TheTransportor() {
	}

	public static void transport(GlobalBean global, BeanSchema bean) throws Exception {
		BeanData data = null;
		Connection connection = null;
		int status = 0;
		try {
			data = createData(bean);
			data.init(global);
			data.obtain(bean);
			// The connection is taken only after obtain, so a parse failure never opens one.
			connection = DBConnection.getConnection(global.getFsSection());
			// With auto-commit off, the action together with commit or rollback forms one
			// transaction.
			connection.setAutoCommit(false);
			int rows = data.execute(connection);
			connection.commit();
			status = 1;
			bean.retain(data.members(), true);
			bean.collect(data.elements(), data.getMetaData(), true);
			bean.setEffectedTransactions(rows);
		} catch (Exception ex) {
			if (connection != null) {
				try {
					connection.rollback();
				} catch (Exception x) {
				}
				// Status 2 is set only when a connection was open. Earlier failures leave it at 0.
				status = 2;
			}
			global.setException(ex);
			throw ex;
		} finally {
			// destroy runs before close and on every path.
			if (data != null) data.destroy(status);
			if (connection != null) connection.close();
		}
	}

	/**
	 * Passes each element of the bean through the bean's apply.
	 */
	public static void handle(GlobalBean global, BeanSchema bean) {
		if (bean == null) return;
		for (BeanSchemaInterface element : bean.elementLists()) {
			bean.apply(element);
		}
	}

	private static BeanData createData(BeanSchema bean) throws Exception {
		// Walks up the class chain, and the first class with a Mapper wins. For example, com.x.Foo
		// is looked up as com.x.FooMapper.
		for (Class<?> clazz = bean.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			Class<?> mapperClass;
			try {
				mapperClass = Class.forName(clazz.getName() + "Mapper");
			} catch (ClassNotFoundException ex) {
				continue;
			}
			BeanMap mapper = (BeanMap) mapperClass.getDeclaredConstructor().newInstance();
			// getMapClass names the data class, which needs a no-argument constructor.
			return (BeanData) Class.forName(mapper.getMapClass()).getDeclaredConstructor().newInstance();
		}
		throw new ClassNotFoundException("No mapper for " + bean.getClass().getName());
	}
}
