package com.fs.bean.util;

import com.fs.bean.misc.Trace;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * GlobalVariable: the settings of the class-path file global_config.properties,
 * a Java system property of the same name overriding a setting.
 */
public class GlobalVariable {

	private static final String RESOURCE = "global_config.properties";
	/**
	 * Read once, on first use; getSettings is synchronized, so threads share one load.
	 */
	private static Properties settings = null;

	private static synchronized Properties getSettings() {
		if (settings != null) return settings;
		Properties p = new Properties();
		try (InputStream in = GlobalVariable.class.getClassLoader().getResourceAsStream(RESOURCE)) {
			// A missing file (null stream) leaves the settings empty; a read failure is only
			// logged.
			if (in != null) p.load(in);
		} catch (Exception ex) {
			Trace.info(RESOURCE + ": " + ex.getMessage());
		}
		// Kept even when empty, so the file is not looked for again in this JVM.
		settings = p;
		return settings;
	}

	/**
	 * The setting of that name: the system property if set, else the file's value; null when neither.
	 */
	public static Object getVariable(String name) {
		if (name == null) return null;
		// System properties are read on every call, so one set at run time overrides at once.
		String value = System.getProperty(name);
		if (value != null) return value;
		return getSettings().getProperty(name);
	}

	/**
	 * The names of the file's settings.
	 */
	public static Enumeration<?> variables() {
		// Only names from the file; settings given solely as system properties are not listed.
		return getSettings().propertyNames();
	}
}
