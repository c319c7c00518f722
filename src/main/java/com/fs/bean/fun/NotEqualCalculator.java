/*
 * Picks one of two fixed texts for the target field depending on whether the verifier differs from
 * a fixed value. createScripts emits a jQuery blur/change handler that compares numerically
 * through parseNumber for numeric verifiers and as strings otherwise. There is no separate date
 * branch. onCalculate negates the bean's isEquals check. Parameter 0 is the value, parameter 1 the
 * text when they differ and parameter 2 the text when they are equal.
 */
package com.fs.bean.fun;

import com.fs.bean.dba.CustomBean;

public class NotEqualCalculator extends CalculateAdapter {
	public NotEqualCalculator() {
		super();
	}

	public NotEqualCalculator(CalField verifier, CalField fielder, CalField ...parameters) {
		super(verifier, fielder, parameters);
	}

	public NotEqualCalculator(String verifyName, String verifyID, String ...parameterNames) {
		super(verifyName, verifyID, parameterNames);
	}

	@Override
	public String createScripts() {
		String vid = getVerifyId();
		// Blank ids or a missing first parameter return null instead of a script.
		if (vid == null || vid.trim().length() == 0) {
			return null;
		}
		String fid = getFieldId();
		if (fid == null || fid.trim().length() == 0) {
			return null;
		}
		CalField[] params = getParameters();
		if (params == null || params.length <= 0) {
			return null;
		} else if (params[0] == null) {
			return null;
		}
		// For numeric verifiers this text is written unquoted, so it must parse as a JavaScript
		// number.
		String validValue = params[0].getText();
		StringBuilder buf = new StringBuilder();
		buf.append("\t$(\"#" + vid + "\").on(\"blur change\",function() {\n");
		buf.append("\t\tif(!isEmpty($(\"#" + vid + "\").val())) {\n");
		// Example: a numeric verifier of "5" against a value of 5 gives 5 != 5, which is false, so
		// parameter 2's text is written. With a string comparison, "5.0" and "5" would differ.
		if (getVerifier().isNumeric()) buf.append("\t\t\tif(" + validValue + " != parseNumber($(\"#" + vid + "\").val())) {\n");
		else buf.append("\t\t\tif(\"" + validValue + "\" != $(\"#" + vid + "\").val()) {\n");
		// Missing slots leave their branch empty, and null slots write "".
		if (params.length > 1) buf.append("\t\t\t\t$(\"#" + fid + "\").val(\"" + (params[1] == null ? "" : params[1].getText()) + "\");\n");
		buf.append("\t\t\t} else {\n");
		if (params.length > 2) buf.append("\t\t\t\t$(\"#" + fid + "\").val(\"" + (params[2] == null ? "" : params[2].getText()) + "\");\n");
		buf.append("\t\t\t}\n");
		buf.append("\t\t}\n");
		buf.append("\t});\n");
		return buf.toString();
	}

	/**
	 * Only the controller slot references a field; the other slots are literals.
	 */
	@Override
	public String getParameterStructure() {
		StringBuilder buf = new StringBuilder();
		buf.append("[");
		buf.append("{control:true, value:\"Controller\"},");
		buf.append("{control:false, value:\"Value\"},");
		buf.append("{control:false, value:\"If True\"},");
		buf.append("{control:false, value:\"If False\"}");
		buf.append("]");
		return buf.toString();
	}

	@Override
	public String onCalculate(CalculateEvent event) {
		String result = event.getFieldValue();
		// A null verifier name returns the event value unchanged, possibly null.
		if (getVerifyName() == null) {
			return result;
		}
		CalField[] params = getParameters();
		if (params == null || params.length <= 0) {
			return result == null ? "" : result;
		} else if (params[0] == null) {
			return result == null ? "" : result;
		}
		String validValue = params[0].getText();
		CustomBean custom = (CustomBean) event.getSource();
		// The negation makes parameter 1 apply when the bean reports the values as not equal.
		if (!custom.isEquals(getVerifyName(), validValue)) {
			if (params != null && params.length > 1) {
				result = params[1] == null ? null : params[1].getText();
			}
		} else {
			if (params != null && params.length > 2) {
				result = params[2] == null ? null : params[2].getText();
			}
		}
		// A null choice becomes "".
		if (result == null) result = "";
		return result;
	}
}
