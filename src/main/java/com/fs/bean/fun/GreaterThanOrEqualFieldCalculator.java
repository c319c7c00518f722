/*
 * Sets a target field to one of two texts depending on whether a controller field is greater than
 * or equal to a second field named by params[0]. params[1] and params[2] hold the texts for each
 * outcome. The same rule runs in the generated jQuery and in onCalculate against a bean.
 */
package com.fs.bean.fun;

import java.sql.Types;

import com.fs.bean.dba.CustomBean;

public class GreaterThanOrEqualFieldCalculator extends CalculateAdapter {
	public GreaterThanOrEqualFieldCalculator() {
		super();
	}

	public GreaterThanOrEqualFieldCalculator(CalField verifier, CalField fielder,
			CalField... parameters) {
		super(verifier, fielder, parameters);
	}

	public GreaterThanOrEqualFieldCalculator(String verifyName, String verifyID,
			String... parameterNames) {
		super(verifyName, verifyID, parameterNames);
	}

	@Override
	public String createScripts() {
		String vid = this.getVerifyId();
		if (vid == null || vid.trim().length() <= 0) {
			return null;
		}
		String fid = this.getFieldId();
		if (fid == null || fid.trim().length() <= 0) {
			return null;
		}
		CalField[] params = this.getParameters();
		if (params == null || params.length <= 0 || params[0] == null) {
			return null;
		}
		// The script addresses the second field by params[0]'s field id, whereas onCalculate looks
		// up params[0]'s text in the bean.
		String cid = params[0].getFieldId();

		StringBuilder buf = new StringBuilder();
		// fid becomes part of a JavaScript variable name, so fid "grade" yields grade_func, and
		// both bindings below share it.
		buf.append("\tvar " + fid + "_func = function() {\n");
		// $(this) is the element whose event fired, so the other field may still be empty when
		// compared.
		buf.append("\t\tif(!isEmpty($(this).val())) {\n");
		if (this.getVerifier().isNumeric()) {
			buf.append("\t\t\tif(parseNumber($(\"#" + vid + "\").val()) >= parseNumber($(\"#"
					+ cid + "\").val())) {\n");
		} else if (this.getVerifier().getType() == Types.DATE) {
			// For dates, values in both fields pass through toYMDDate before the >= test.
			buf.append("\t\t\tif(toYMDDate($(\"#" + vid + "\").val()) >= toYMDDate($(\"#" + cid
					+ "\").val())) {\n");
		} else {
			buf.append("\t\t\tif($(\"#" + vid + "\").val() >= $(\"#" + cid + "\").val()) {\n");
		}
		if (params.length > 1) {
			buf.append("\t\t\t\t$(\"#" + fid + "\").val(\""
					+ (params[1] == null ? "" : params[1].getText()) + "\");\n");
		}
		buf.append("\t\t\t} else {\n");
		if (params.length > 2) {
			buf.append("\t\t\t\t$(\"#" + fid + "\").val(\""
					+ (params[2] == null ? "" : params[2].getText()) + "\");\n");
		}
		buf.append("\t\t\t}\n");
		buf.append("\t\t}\n");
		buf.append("\t};\n");
		buf.append("\t$(\"#" + vid + "\").on(\"blur change\"," + fid + "_func);\n");
		buf.append("\t$(\"#" + cid + "\").on(\"blur change\"," + fid + "_func);\n");
		return buf.toString();
	}

	@Override
	public String getParameterStructure() {
		return "[{control:true, value:\"Controller\"},{control:true, value:\"Field\"},{control:false, value:\"If True\"},{control:false, value:\"If False\"}]";
	}

	@Override
	public String onCalculate(CalculateEvent event) {
		String result = event.getFieldValue();
		// No verify name returns the event value unchanged.
		if (this.getVerifyName() == null) {
			return result;
		}
		CalField[] params = this.getParameters();
		if (params == null || params.length <= 0 || params[0] == null) {
			return result == null ? "" : result;
		}
		CustomBean custom = (CustomBean) event.getSource();
		// The second field's current bean value is the operand, read on each call.
		String validValue = custom.getString(params[0].getText());
		if (custom.isGreaterThanOrEqual(this.getVerifyName(), validValue)) {
			if (params != null && params.length > 1) {
				result = params[1] == null ? null : params[1].getText();
			}
		} else {
			if (params != null && params.length > 2) {
				result = params[2] == null ? null : params[2].getText();
			}
		}
		// A branch without its slot keeps the event value, and a null result becomes an empty
		// string.
		if (result == null) {
			result = "";
		}
		return result;
	}
}
