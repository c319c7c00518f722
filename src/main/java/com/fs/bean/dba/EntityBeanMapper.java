/*
 * Map bean whose initialization, after the parent's, maps to the class com.fs.bean.dba.EntityData
 * by name.
 */
package com.fs.bean.dba;

import com.fs.bean.gener.BeanMap;

public class EntityBeanMapper extends BeanMap {
	public String fetchVersion() {
		return super.fetchVersion() + EntityBeanMapper.class
				+ "=$Revision: 1.1 $\n";
	}
	protected void initialize() {
		super.initialize();
		mapClass("com.fs.bean.dba.EntityData");
	}
}
