package com.fs.bean.fun;

import com.fs.bean.dba.CustomBean;

/**
 * ตรวจสอบ Field Value กับ Field Valie Expression ซึ่งอาจเป็น Get Expression
 * และกำหนดให้ Action Field ถูก Set ค่า หาก Field Value ไม่เท่ากับ Field Value Expression
 * ถ้าไม่ต้องการตรรวจสอบ Null กรุณาใช้ NotNullCalculator หรือ NullCalculator
 * 
 */
public class NotEqualFieldCalculator
extends CalculateAdapter
{
	/**
	 * Constructor of NotEqualFieldCalculator
	 */
	public NotEqualFieldCalculator()
	{
		super();
	}
	/**
	 * Constructor of NotEqualFieldCalculator
	 * @param verifier is Verifier Field
	 * @param fielder is Action Field
	 * @param parameters is Action Parameters
	 */
	public NotEqualFieldCalculator(CalField verifier,CalField fielder,CalField... parameters)
	{
		super(verifier, fielder, parameters);
	}
	/**
	 * Constructor of NotEqualFieldCalculator.
	 * This constructor easy to use for name and id pattern.
	 * @see NotEqualFieldCalculator.NotEqualFieldCalculator(CalField verifier, CalField fielder, CalField... parameters)
	 */
	public NotEqualFieldCalculator(String verifyName,String verifyID,String... parameterNames)
	{
		super(verifyName, verifyID, parameterNames);
	}
	/*
	 * (non-Javadoc)
	 * @see com.fs.bean.fun.CalculateAdapter#createScripts()
	 */
	public String createScripts()
	{
		//Verify Field ID
		String vid=getVerifyId();
		// A blank verify id makes this method return null, so no script is produced. The field id
		// and first parameter checks below follow the same rule.
		if(vid==null || vid.trim().length()<=0)
			return null;
		//Field ID
		String fid=getFieldId();
		if(fid==null || fid.trim().length()<=0)
			return null;
		//Field Parameters
		CalField param[]=getParameters();
		// param[0] is the field being compared against. Without it there is nothing to compare, so
		// no script is produced.
		if(param==null||param.length<=0||param[0]==null)
			return null;
		String cid=param[0].getFieldId();
		//Build the Scripts
		StringBuilder buf=new StringBuilder();
		buf.append("	var "+fid+"_func = function() {\n");
		// $(this) is whichever of the two bound fields fired. The comparison is skipped only when
		// that field is empty, not the other one.
		buf.append("		if(!isEmpty($(this).val())) {\n");
		// A numeric verifier compares parsed numbers, so differently formatted text for the same
		// number can count as equal. Other verifiers compare the raw strings.
		if(getVerifier().isNumeric())
		{
			buf.append("			if(parseNumber($(\"#"+vid+"\").val()) != parseNumber($(\"#"+cid+"\").val())) {\n");
		}
		else
		{
			buf.append("			if($(\"#"+vid+"\").val() != $(\"#"+cid+"\").val()) {\n");
		}
		// Parameter 1 is set when the values differ and parameter 2 when they are equal. A missing
		// slot emits no assignment, and a null slot assigns empty text.
		if(param.length>1)
			buf.append("				$(\"#"+fid+"\").val(\""+(param[1]==null?"":param[1].getText())+"\");\n");
		buf.append("			} else {\n");
		if(param.length>2)
			buf.append("				$(\"#"+fid+"\").val(\""+(param[2]==null?"":param[2].getText())+"\");\n");
		buf.append("			}\n");
		buf.append("		}\n");
		buf.append("	};\n");
		// Both fields bind one named function, so a change on either side re-runs the check. The
		// name comes from fid, e.g. fid "status" gives "status_func".
		buf.append("	$(\"#"+vid+"\").on(\"blur change\","+fid+"_func);\n");
		buf.append("	$(\"#"+cid+"\").on(\"blur change\","+fid+"_func);\n");
		//
		return buf.toString();
	}
	/*
	 * (non-Javadoc)
	 * @see com.fs.bean.fun.CalculateAdapter#getParameterStructure()
	 */
	public String getParameterStructure()
	{
		StringBuilder buf=new StringBuilder();
		buf.append("[{control:true, value:\"Controller\"},");
		buf.append("{control:true, value:\"Field\"},");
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
		//Result Value
		String value=e.getFieldValue();
		//Check Verify Name
		if(getVerifyName()==null)
			return value;
		//Check Parameter
		CalField param[]=getParameters();
		if(param!=null&&param.length>0&&param[0]!=null)
		{
			//Check Data Set Event
			CustomBean bean=(CustomBean)e.getSource();
			// On the server, param[0] text names the bean field to read, while the script uses its
			// field id.
			String cvalue=bean.getString(param[0].getText());
			if(!bean.isEquals(getVerifyName(),cvalue))
			{
				// A null slot yields null, which becomes "" below. Past the verify name check, the
				// result is never null.
				if(param!=null&&param.length>1)
					value=(param[1]==null?null:param[1].getText());
			}
			else
			{
				if(param!=null&&param.length>2)
					value=(param[2]==null?null:param[2].getText());
			}
		}
		//
		if(value==null)
			value="";
		//
		return value;
	}
}
