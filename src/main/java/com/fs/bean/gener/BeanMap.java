package com.fs.bean.gener;

import com.fs.dev.version.VersionAdapter;

/**
 * BeanMap: names the data class of a bean. A bean class X is mapped by the class XMapper.
 */
public class BeanMap extends VersionAdapter {
	private String mapClass = null;

	public BeanMap() {
		initialize();
	}

	protected void initialize() {
	}

	public void mapClass(String className) {
		this.mapClass = className;
	}

	public String getMapClass() {
		return mapClass;
	}

	public String fetchVersion() {
		return super.fetchVersion() + BeanMap.class + "=$Revision: 1.1 $\n";
	}
}
