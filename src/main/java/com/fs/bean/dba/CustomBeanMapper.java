/*
 * Bean map that, after the parent's setup, registers CustomData as its mapped class and appends
 * its own revision line to the version text.
 */
package com.fs.bean.dba;

import com.fs.bean.gener.BeanMap;

/**
 * <p>CustomBeanMapper: maps the CustomData class</p>
 * 
 */
public class CustomBeanMapper extends BeanMap {

    @Override
    protected void initialize() {
        super.initialize();
        this.mapClass("com.fs.bean.dba.CustomData");
    }

	@Override
	public String fetchVersion() {
		return super.fetchVersion() + CustomBeanMapper.class + "=$Revision: FS-20170714-161600 $\n";
	}

} // end class
