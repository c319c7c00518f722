/*
 * Describes a database table as a bean with typed fields, key fields, filter fields and display
 * attributes, and turns stored values into text. The schema is built with the addSchema overloads,
 * from a SchemaBean listing, or from result-set metadata matched against a TableElement. Key and
 * filter flags and the "style", "picture", "conditions", "prefixed" and "suffixed" attributes are
 * kept on each field's BeanFieldInterface in the inherited meta. getString reads those attributes
 * back to format numbers and short times. The main method defines a table, fills one row, and
 * hands the bean with a GlobalBean to TheTransportor.
 */
package com.fs.bean.dba;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanField;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.List;

/**
 * -ms LOGON -action insert
 */
public class EntityBean extends BeanSchema {
	/**
	 * Per-instance helper; addSchemaFrom uses it to turn column-type text into a number.
	 */
	BeanUtility util = new BeanUtility();
	/**
	 * Per-instance formatter; getString uses it to apply a field's "picture" to numeric values.
	 */
	BeanFormat format = new BeanFormat();
	
	public static void main(String[] args) {
		try {
			// Defaults used when -ms or -action is absent. A flag given as the last argument has
			// no value after it and is ignored.
			String section = "LOGON";
			String action = "insert";
			if (args.length > 0) {
				int isz = args.length;
				for (int i=0;i<isz;i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-ms")) {
						if (args.length > (i+1)) {  //防止访问越界
							section = args[(i+1)];
						}
					} else if (para.equalsIgnoreCase("-action")) {
						if (args.length > (i+1)) {  //防止访问越界
							action = args[(i+1)];
						}
					} 
				}
			}
			// Fields must be declared before values, key and filter are set, because each of those
			// calls looks the field up by name in meta.
			EntityBean fsEntityBean = new EntityBean();
			fsEntityBean.setTable("tso");
			fsEntityBean.addSchema("mktid", Types.VARCHAR);
			fsEntityBean.addSchema("share", Types.VARCHAR);
			fsEntityBean.addSchema("price", Types.DECIMAL);
			fsEntityBean.addSchema("unit", Types.DECIMAL);
			fsEntityBean.addSchema("effdate", Types.DATE);
			fsEntityBean.addSchema("remark", Types.VARCHAR);
			
			fsEntityBean.setString("mktid", "TSO");
			fsEntityBean.setString("share", "BBL");
			fsEntityBean.setString("price", "12345");
			fsEntityBean.setString("unit", "1200");
			fsEntityBean.setString("effdate", "01/07/2017");
			
			fsEntityBean.setKeyfield("mktid");
			fsEntityBean.setKeyfield("share");
			fsEntityBean.setFilterfield("mktid");
			
			GlobalBean fsGlobalBean = new GlobalBean();
			fsGlobalBean.setFsSection(section);
			fsGlobalBean.setFsProg("tso001");
			fsGlobalBean.setFsVar("fsUser", "tso");
			fsGlobalBean.setFsAction(action);
			
			// Runs the action named in the GlobalBean against the bean; rows affected are read
			// back from the bean afterwards.
			TheTransportor.transport(fsGlobalBean, fsEntityBean);
			
			int rows = fsEntityBean.effectedTransactions();
			System.out.println("effected " + rows + " rows.");
			
			System.out.println("this : " + fsEntityBean);
			System.out.println("----------------------");
			Enumeration fsElements = fsEntityBean.elements();
			if (fsElements != null) {
				while (fsElements.hasMoreElements()) {
					System.out.println(fsElements.nextElement());
				}
			}
		} catch (Throwable ex) {
			// SQLException also prints its vendor error code; the process still exits with status
			// 0 either way.
			ex.printStackTrace();
			if (ex instanceof SQLException) {
				System.out.println("ERROR CODE : " + ((SQLException) ex).getErrorCode());
			}
		}
		System.exit(0);
	}
	
	protected void addKeyAndFilter(TableElement table, boolean isKeyed, boolean isFiltered) throws Exception{
		if (table==null) return;
		
		// Metadata columns are 1-based, hence k+1. A non-blank label that differs from the column
		// name is used instead, so aliased columns match TableElement fields by alias.
		ResultSetMetaData met = getMetaData();
		
		int ksz = met.getColumnCount();
		for(int k=0;k<ksz;k++){
			String colname = met.getColumnName(k+1);
			String label = met.getColumnLabel(k+1);
			if (label!=null && label.trim().length()>0 && !colname.equals(label)){
				colname=label;
			}
			FieldElement f = table.getFieldByName(colname);
			if (f!=null){
				// A column is marked only when the table element has a field of that name and the
				// matching flag is requested; the filter also copies that field's conditions,
				// prefix and suffix.
				if (isKeyed&&f.isKey()) this.setKeyfield(colname);
				if (isFiltered&&f.isFilter())
					this.setFilterfield(colname,true,f.getConditions(),f.getPrefixed(),f.getSuffixed());
			}			
		}	
	}
	protected void initialize() {
		super.initialize();
		// Parent setup runs first, then this class is passed to collectClass.
		collectClass(EntityBean.class);
	}
	public void addFilterFrom(TableElement table) throws Exception {
		addKeyAndFilter(table,false,true);
	}
	public void addKeyAndFilter(TableElement table) throws Exception{
		addKeyAndFilter(table,true,true);
	}
	public void addKeyFrom(TableElement table) throws Exception {
		addKeyAndFilter(table,true,false);
	}
	public void addSchema(BeanField field) {
		super.addSchema(field);
	}
	public void addSchema(String field) {
		// With no type given, the field is declared as VARCHAR.
		super.addSchema(field, Types.VARCHAR);
	}
	public void addSchema(String field, int type) {
		super.addSchema(field, type); 
	}
	public void addSchema(String field, int type, boolean calField) {
		super.addSchema(field, type, calField); 
	}
	public void addSchema(String field, int type, String label) {
		super.addSchema(field, type, label); 
	}
	public void addSchema(String field, int type, String label, boolean calField) {
		super.addSchema(field, type, label, calField); 
	}
	public void addSchema(String field, int type, String label, boolean calField, boolean identity) {
		super.addSchema(field, type, label, calField, identity); 
	}
	public void addSchema(String field, int type, String label, boolean calField, boolean identity, int precision, int scale) {
		// Goes straight to meta.addField so precision and scale can be set on the returned field;
		// the fifth argument is always false here.
		BeanFieldInterface bfi = super.meta.addField(field, type, label, calField, false, identity);
		bfi.setPrecision(precision);
		bfi.setScale(scale);
	}
	public void addSchema(String field, int type, String label, boolean calField, int precision, int scale) {
		BeanFieldInterface bfi = super.meta.addField(field, type, label, calField);
		bfi.setPrecision(precision);
		bfi.setScale(scale);
	}
	public void addSchema(String field, int type, String label, boolean calField, String style) {
		addSchema(field,type,label,calField,style,null);
	}
	public void addSchema(String field, int type, String label, boolean calField, String style, int precision, int scale) {
		addSchema(field,type,label,calField,style,null, precision, scale);
	}
	public void addSchema(String field, int type, String label, boolean calField, String style, String picture) {
		// Style and picture attributes are stored only when non-null, so a null leaves any
		// existing attribute untouched.
		BeanFieldInterface bfi = super.meta.addField(field, type, label, calField);
		if (style!=null) bfi.setAttribute("style", style);
		if (picture!=null) bfi.setAttribute("picture", picture);
	}
	public void addSchema(String field, int type, String label, boolean calField, String style, String picture, int precision, int scale) {
		BeanFieldInterface bfi = super.meta.addField(field, type, label, calField);
		if (style!=null) bfi.setAttribute("style", style);
		if (picture!=null) bfi.setAttribute("picture", picture);
		bfi.setPrecision(precision);
		bfi.setScale(scale);
	}
	public void addSchema(String field, int type, String label, int precision, int scale) {
		BeanFieldInterface bfi = super.meta.addField(field, type, label);
		bfi.setPrecision(precision);
		bfi.setScale(scale);
	}
	public void addSchema(String field, int type, String label, String style) {
		addSchema(field,type,label,style,null);
	}
	public void addSchema(String field, int type, String label, String style, String picture) {
		BeanFieldInterface bfi = super.meta.addField(field, type, label);
		if (style!=null) bfi.setAttribute("style", style);
		if (picture!=null) bfi.setAttribute("picture", picture);
	}
	public void addSchema(String field, int type, String label, String style, String picture, int precision, int scale) {
		BeanFieldInterface bfi = super.meta.addField(field, type, label);
		if (style!=null) bfi.setAttribute("style", style);
		if (picture!=null) bfi.setAttribute("picture", picture);
		bfi.setPrecision(precision);
		bfi.setScale(scale);
	}
	public void addSchemaFrom(SchemaBean bean){
		if (bean==null) return;
		// The table name is copied first. Each element must be a SchemaBean, or the cast fails.
		setTable(bean.getTablename());
		Enumeration fsElements = bean.elements();
		if (fsElements != null) {
			while (fsElements.hasMoreElements()) {
				SchemaBean fsSchema = (SchemaBean) fsElements.nextElement();
			    // Column type text is parsed to a number and truncated: "12" gives 12
			    // (Types.VARCHAR), "12.7" also gives 12, and null or unparseable text gives 0.
			    BigDecimal big = util.parseBigDecimal(fsSchema.getColumntype()); 
				addSchema(fsSchema.getColumnname(), (big==null)?0:(big.intValue()));
				if(fsSchema.isKeyfield()) setKeyfield(fsSchema.getColumnname());
			}
		}
	}
    public void assignValues(EntityBean bean, String ...fieldNames){
    	if (bean==null) return;
    	if (fieldNames!=null){
    		for(String field : fieldNames){
    			if (field!=null && field.trim().length()>0){
    				String name = field.trim();
    				// Values are read through the source's getString, so numeric fields with a
    				// picture arrive already formatted. Null or blank names are skipped, and names
    				// are trimmed first.
    				setString(name,bean.getString(name));
    			}
    		}
    	}
    }
    public void assignElementValues(EntityBean bean, String ...fieldNames){
    	if (bean==null) return;
    	// Copies the same named fields from the one source bean into every child element that is
    	// an EntityBean; other children are skipped.
    	List<BeanSchemaInterface> lists = this.elementLists();
    	if (lists!=null){
    		for(BeanSchemaInterface bs: lists){
    			if (bs instanceof EntityBean){
    				EntityBean en = (EntityBean)bs;
    				if (fieldNames!=null){
    		    		for(String field : fieldNames){
    		    			if (field!=null && field.trim().length()>0){
    		    				String name = field.trim();
    		    				en.setString(name,bean.getString(name));
    		    			}
    		    		}
    		    	}
    			}
    		}
    	}
    }
	public String fetchVersion() {
		// Appends this class and its revision tag to the version text of the parent chain.
		return super.fetchVersion() + EntityBean.class
				+ "=$Revision: FS-20120824-112131 $\n";
	}
	
	public String getString(String fieldName) {
		BeanFieldInterface bfi = meta.getColumn(fieldName);
		if (bfi!=null) {
			if (bfi.isNumeric()) {
				String picture = bfi.getAttribute("picture");
				// A numeric field is formatted only when its picture is non-blank and the value
				// parses to a BigDecimal. Otherwise the raw member is returned.
				if (picture!=null&&picture.trim().length()>0){
					BigDecimal big = (this.getFieldByName(fieldName)).asBigDecimal();
					if (big!=null){
						return format.format(big, picture);
					}
				}
			} else if (bfi.getType()==Types.TIME){
				String style = bfi.getAttribute("style");
				// short style keeps only hours and minutes
				if ("short".equalsIgnoreCase(style)){
					String result = getMember(fieldName);
					if (result!=null){
						// All whitespace is removed before splitting. "10 : 30 : 45" becomes
						// "10:30", while "10:30" or "10 : 30" have at most two parts and come back
						// unchanged.
						String value = result.replaceAll("\\s+","");
						String[] values = value.split(":");
						if (values.length>2){
							result = values[0] + ":" + values[1];
						}
						return result;
					}
				} 
			}
		}
		return getMember(fieldName);
	}
	public String getTable() {
		// The table name lives in the bean's properties under "fsTable", shared with setTable.
		return getProperties().getProperty("fsTable");
	}
	
	public void setFieldstyle(String fieldName, String style) {
		try {
			// Unknown fields and any exception are ignored silently.
			BeanFieldInterface bfi = meta.getColumn(fieldName);
			if (bfi!=null){
			    bfi.setAttribute("style", style);
			}
		} catch (Exception e) {
		}	
	}
	public void setFilterfield(String fieldName) {
		setFilterfield(fieldName,true);	
	}
	public void setFilterfield(String fieldName, boolean filterField) {
		setFilterfield(fieldName, filterField, null, null, null);
	}
	public void setFilterfield(String fieldName, boolean filterField, String conditions, String prefixed, String suffixed) {
		try {
			// The filter flag is set first. All three attributes are then overwritten, with null
			// passed for any not supplied by the shorter overloads.
			meta.setFilterField(fieldName,filterField);
			BeanFieldInterface bfi = meta.getColumn(fieldName);
			if (bfi!=null){
			    bfi.setAttribute("conditions", conditions);
			    bfi.setAttribute("prefixed", prefixed);
			    bfi.setAttribute("suffixed", suffixed);
			}
		} catch (Exception e) {
		}	
	}
	public void setFilterfield(String fieldName, String conditions) {
		setFilterfield(fieldName, true, conditions, null, null);	
	}
	public void setFilterfield(String fieldName, String conditions, String prefixed, String suffixed) {
		setFilterfield(fieldName, true, conditions, prefixed, suffixed);	
	}
	public void setFormatfield(String fieldName, String picture) {
		try {
			BeanFieldInterface bfi = meta.getColumn(fieldName);
			if (bfi!=null){
			    bfi.setAttribute("picture", picture);
			}
		} catch (Exception e) {
		}	
	}
	public void setKeyfield(boolean keyField, String ...fieldNames) {
		if (fieldNames!=null){
			for (String fieldName : fieldNames){
				// Null or blank names are skipped, but names are not trimmed. Each name is tried
				// on its own, so one failure does not stop the rest.
				if (fieldName!=null && fieldName.trim().length()>0){
					try {
						meta.setKeyField(fieldName, keyField);
					} catch (Exception e) {}
				}
			}
		}
	}
	public void setKeyfield(String ...fieldNames) {
		setKeyfield(true, fieldNames);
	}
	public void setKeyfield(String fieldName, boolean keyField) {
		try {
			// Unlike the varargs form, there is no blank-name check; errors are swallowed.
			meta.setKeyField(fieldName, keyField);
		} catch (Exception e) {
		}	
	}

	public void setString(String fieldName, String value) {
		// Stores the text as given; no picture or style is applied on the way in, only on reads
		// through getString.
		setMember(fieldName, value);
	}
	public void setTable(String tableName) {
		getProperties().setProperty("fsTable", tableName);
	}
}
