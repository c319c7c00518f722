package com.fs.bean.fun;

import com.fs.bean.dba.CustomBean;

/**
 * ตรวจสอบ Field Value ว่าเป็น Null หรือไม่ ถ้าใช่จะกำหนดให้ Action Field ถูก Set ค่า
 * 
 */
public class NullCalculator extends CalculateAdapter
{
	/**
	 * Constructor of NullCalculator
	 */
	public NullCalculator()
	{
		super();
	}

	/**
	 * Constructor of NullCalculator
	 * 
	 * @param verifier
	 *            is Verifier Field
	 * @param fielder
	 *            is Action Field
	 * @param parameters
	 *            is Action Parameters
	 */
	public NullCalculator(CalField verifier, CalField fielder, CalField... parameters)
	{
		super(verifier, fielder, parameters);
	}

	/**
	 * Constructor of NullCalculator. This constructor easy to use for name and
	 * id pattern.
	 * 
	 * @see NullCalculator.NullCalculator(CalField verifier, CalField fielder,
	 *      CalField... parameters)
	 */
	public NullCalculator(String verifyName, String verifyID, String... parameterNames)
	{
		super(verifyName, verifyID, parameterNames);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fs.bean.fun.CalculateAdapter#createScripts()
	 */
	public String createScripts()
	{
		// Verify Field ID
		String vid = getVerifyId();
		if (vid == null || vid.trim().length() <= 0)
			return null;
		// Field ID
		String fid = getFieldId();
		if (fid == null || fid.trim().length() <= 0)
			return null;
		// Field Parameters
		CalField param[] = getParameters();
		// At least one parameter is required. A null param[0] is allowed and assigns "".
		if (param == null || param.length <= 0)
			return null;
		// Build the Scripts
		StringBuilder buf = new StringBuilder();
		buf.append("	$(\"#" + vid + "\").on(\"blur change\",function() {\n");
		// Empty input selects param[0] and non-empty input selects param[1], the reverse of
		// NotNullCalculator.
		buf.append("		if(isEmpty($(\"#" + vid + "\").val())) {\n");
		if (param.length > 0)
			buf.append("			$(\"#" + fid + "\").val(\"" + (param[0] == null ? "" : param[0].getText()) + "\");\n");
		buf.append("		} else {\n");
		if (param.length > 1)
			buf.append("			$(\"#" + fid + "\").val(\"" + (param[1] == null ? "" : param[1].getText()) + "\");\n");
		buf.append("		}\n");
		buf.append("	});\n");
		//
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fs.bean.fun.CalculateAdapter#getParameterStructure()
	 */
	public String getParameterStructure()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("[{control:true, value:\"Controller\"},");
		// The verifier comes first, then param[0] for null and param[1] for not null.
		buf.append("{control:false, value:\"If True\"},");
		buf.append("{control:false, value:\"If False\"}");
		buf.append("]");
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fs.bean.fun.CalculateAdapter#onCalculate(com.fs.bean.fun
	 * .CalculateEvent)
	 */
	public String onCalculate(CalculateEvent e)
	{
		// Result Value
		String value = e.getFieldValue();
		// Check Verify Name
		if (getVerifyName() == null)
			return value;
		// Check Parameter
		CalField param[] = getParameters();
		// Check Data Set Event
		CustomBean bean = (CustomBean) e.getSource();
		// A null field takes param[0]. Without parameters, the incoming value is kept, or becomes
		// "" if it was null.
		if (!bean.isNotNull(getVerifyName()))
		{
			if (param != null && param.length > 0)
				value = (param[0] == null ? null : param[0].getText());
		}
		else
		{
			if (param != null && param.length > 1)
				value = (param[1] == null ? null : param[1].getText());
		}
		// 
		if (value == null)
			value = "";
		//
		return value;
	}
}
