/*
 * Holds the three roles a calculator works with: the verifier it reads, the fielder it sets, and
 * the parameters that shape its output. The defaults make no script, leave the value unchanged and
 * describe no parameters, so subclasses override what they need. The string constructor builds the
 * verifier from a name and page id, with no fielder, and makes each parameter a CalField whose id
 * and text are its name.
 */
package com.fs.bean.fun;

import java.util.Arrays;

/**
 * Base of the calculators: the verifier field, the field set (fielder) and the parameters.
 */
public class CalculateAdapter implements CalculateInterface {
	private CalField verifier;
	private CalField fielder;
	private CalField[] parameters;

	public CalculateAdapter() {
	}

	public CalculateAdapter(CalField verifier, CalField fielder, CalField... parameters) {
		this.verifier = verifier;
		this.fielder = fielder;
		this.parameters = parameters;
	}

	public CalculateAdapter(String verifyName, String verifyID, String... parameterNames) {
		this(new CalField(verifyName, verifyID), null, toFields(parameterNames));
	}

	private static CalField[] toFields(String[] names) {
		// Null names give null parameters, which AgeCalculator.compose treats like an empty array.
		if (names == null) return null;
		CalField[] fields = new CalField[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = new CalField(names[i]);
		}
		return fields;
	}

	public CalField getVerifier() {
		return verifier;
	}

	public CalField getFielder() {
		return fielder;
	}

	public String getVerifyName() {
		// The getters return null when the role is unset, so callers test for null rather than
		// catch an exception.
		return verifier == null ? null : verifier.getName();
	}

	public String getVerifyId() {
		return verifier == null ? null : verifier.getFieldId();
	}

	public String getFieldId() {
		return fielder == null ? null : fielder.getFieldId();
	}

	public CalField[] getParameters() {
		return parameters;
	}

	public String getParameterStructure() {
		return "[]";
	}

	@Override
	public String createScripts() {
		return null;
	}

	@Override
	public String onCalculate(CalculateEvent e) {
		return e.getFieldValue();
	}

	@Override
	public String toString() {
		return getClass().getName() + "[verifier=" + verifier + ", fielder=" + fielder + ", parameters="
				+ Arrays.toString(parameters) + "]";
	}
}
