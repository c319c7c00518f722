/*
 * Calculators that also generate their client-side script as text.
 */
package com.fs.bean.fun;

public interface CalculateInterface extends CalculateListener {
	public String createScripts();
}
