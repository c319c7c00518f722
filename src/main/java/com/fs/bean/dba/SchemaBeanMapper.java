/*
 * Bean mapper whose initialize names com.fs.bean.dba.SchemaData as its mapped class after the
 * superclass setup.
 */
package com.fs.bean.dba;

import com.fs.bean.gener.BeanMap;

public class SchemaBeanMapper extends BeanMap {
    public String fetchVersion() {
        return super.fetchVersion()
            + SchemaBeanMapper.class
            + "=$Revision$\n";
    }

    protected void initialize() {
        super.initialize();
        mapClass("com.fs.bean.dba.SchemaData");
    }
}
