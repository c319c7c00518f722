package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * DBConnection: a pool of connections by section, each opened from the settings
 * S_DRIVER, S_URL, S_USER and S_PASSWORD of its section S.
 */
public class DBConnection {

	private static final Map<String, List<ConnectionAdapter>> pool = new HashMap<String, List<ConnectionAdapter>>();

	/**
	 * A free connection of the section from the pool, or a new one; closing it hands it back.
	 */
	public static ConnectionAdapter getConnection(String section) throws Exception {
		ConnectionAdapter adapter = take(section);
		if (adapter == null) adapter = open(section);
		adapter.setRelease(true);
		return adapter;
	}

	/**
	 * Puts the adapter back in the pool of its section.
	 */
	static synchronized void release(ConnectionAdapter adapter) {
		if (adapter == null) return;
		List<ConnectionAdapter> list = pool.get(adapter.getSection());
		if (list == null) {
			list = new ArrayList<ConnectionAdapter>();
			pool.put(adapter.getSection(), list);
		}
		if (!list.contains(adapter)) list.add(adapter);
	}

	private static synchronized ConnectionAdapter take(String section) {
		List<ConnectionAdapter> list = pool.get(section);
		while (list != null && !list.isEmpty()) {
			ConnectionAdapter adapter = list.remove(list.size() - 1);
			try {
				if (!adapter.isClosed()) return adapter;
			} catch (SQLException ex) {
				// a broken connection is discarded
			}
		}
		return null;
	}

	private static ConnectionAdapter open(String section) throws Exception {
		String prefix = (section != null && section.length() > 0) ? section + "_" : "";
		String driver = (String) GlobalVariable.getVariable(prefix + "DRIVER");
		String url = (String) GlobalVariable.getVariable(prefix + "URL");
		String user = (String) GlobalVariable.getVariable(prefix + "USER");
		String password = (String) GlobalVariable.getVariable(prefix + "PASSWORD");
		if (driver == null) throw new SQLException("Driver name is not specified (" + section + ")");
		if (url == null) throw new SQLException("URL is not specified (" + section + ")");
		Class.forName(driver);
		Properties p = new Properties();
		p.put("driver", driver);
		p.put("url", url);
		if (user != null) p.put("user", user);
		return new ConnectionAdapter(DriverManager.getConnection(url, user, password), section, p);
	}
}
