/*
 * Computes a field's value when a calculate event is raised.
 */
package com.fs.bean.fun;

public interface CalculateListener {
	public String onCalculate(CalculateEvent event);
}
