/*
 * Declares one callback, applyBean, that receives a CustomBean to act upon.
 */
package com.fs.bean.dba;

public interface ApplyBeanInterface {
	
	public void applyBean(CustomBean bean);
	
}
