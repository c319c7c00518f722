package com.fs.bean.fun;

import com.fs.bean.dba.CustomBean;

/**
 * ตรวจสอบ Field Value ว่าเป็น Id ที่ไม่อยู่บนรายการค่าที่กำหนดใน Field Value Expression
 * (Parameter[0]) หรือไม่ ถ้าใช่จะ กำหนดให้ Action Field ถูก Set ค่า
 * 
 */
public class NotInsetFieldCalculator
extends CalculateAdapter
{
	/**
	 * Constructor of NotInsetFieldCalculator
	 */
	public NotInsetFieldCalculator()
	{
		super();
	}
	/**
	 * Constructor of NotInsetFieldCalculator
	 * @param verifier is Verifier Field
	 * @param fielder is Action Field
	 * @param parameters is Action Parameters
	 */
	public NotInsetFieldCalculator(CalField verifier,CalField fielder,CalField... parameters)
	{
		super(verifier, fielder, parameters);
	}
	/**
	 * Constructor of NotInsetFieldCalculator.
	 * This constructor easy to use for name and id pattern.
	 * @see NotInsetFieldCalculator.NotInsetFieldCalculator(CalField verifier, CalField fielder, CalField... parameters)
	 */
	public NotInsetFieldCalculator(String verifyName,String verifyID,String... parameterNames)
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
		if(vid==null || vid.trim().length()<=0)
			return null;
		//Field ID
		String fid=getFieldId();
		if(fid==null || fid.trim().length()<=0)
			return null;
		//Field Parameters
		CalField param[]=getParameters();
		if(param==null||param.length<=0||param[0]==null)
			return null;
		// Here param[0] is a field whose current value supplies the set, so both fields get bound
		// below.
		String cid=param[0].getFieldId();
		//Build the Scripts
		StringBuilder buf=new StringBuilder();
		buf.append("	var "+fid+"_func = function() {\n");
		// The check is skipped only when the field that fired is empty, so editing the set field
		// still runs it with whatever verify holds.
		buf.append("		if(!isEmpty($(this).val())) {\n");
		// The set is read fresh from the set field on every event, so editing it re-evaluates the
		// result.
		buf.append("			if(!hasInset($(\"#"+cid+"\").val(),$(\"#"+vid+"\").val())) {\n");
		if(param.length>1)
			buf.append("				$(\"#"+fid+"\").val(\""+(param[1]==null?"":param[1].getText())+"\");\n");
		buf.append("			} else {\n");
		if(param.length>2)
			buf.append("				$(\"#"+fid+"\").val(\""+(param[2]==null?"":param[2].getText())+"\");\n");
		buf.append("			}\n");
		buf.append("		}\n");
		buf.append("	};\n");
		// The function name derives from fid, e.g. fid "grade" gives "grade_func". Both fields
		// share it.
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
		// Unlike NotInsetCalculator, "Value Set" has control true because it names a field.
		buf.append("{control:true, value:\"Value Set\"},");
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
			//Control Expression
			CustomBean bean=(CustomBean)e.getSource();
			// On the server, param[0] text names the bean field whose value is the set.
			String cvalue=bean.getString(param[0].getText());
			//Check Data Set Event
			if(!bean.isInset(getVerifyName(),cvalue))
			{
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
