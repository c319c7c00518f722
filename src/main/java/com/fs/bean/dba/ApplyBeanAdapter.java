/*
 * No-op ApplyBeanInterface implementation; applyBean ignores its bean entirely.
 */
package com.fs.bean.dba;

public class ApplyBeanAdapter implements ApplyBeanInterface {

	public void applyBean(CustomBean fsBean) {
	}
  
}
