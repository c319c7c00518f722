/*
 * Entity bean that carries nested CustomData objects in two lists: customlist, built from the
 * source bean's list(), and childlist, built from its elements(). obtain fills both lists
 * recursively before the parent copies this bean's own values. insert, update and delete cascade
 * over customlist before acting on this bean, and a non-empty childlist makes insert write the
 * children in place of this bean's row. retrieve gathers each customlist item and copies its
 * results into the matching position of this bean's list. main builds a test schema on one table
 * and runs the action named on the command line.
 */
package com.fs.bean.dba;

import com.fs.bean.gener.BeanHandlerInterface;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.util.GlobalBean;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * CustomData: custom data for testing class
 */
public class CustomData extends EntityData {

    /**
     * Items built from the source bean's list(); write operations cascade over them, and retrieve
     * maps them by index.
     */
    List<CustomData> customlist = new ArrayList<CustomData>();

	/**
	 * Items built from the source bean's elements(); only insert uses them.
	 */
	List<CustomData> childlist = new ArrayList<CustomData>();

    /**
     * main method test
     * @param args arguments
     */
    public static void main(String[] args) {
    		Connection connection=null;
    		try{
		// Section and action defaults that -ms and -action can override.
		String section="STROK";
		String action="collect";
  
		// With no arguments at all, only usage is printed, even though defaults exist.
		if(args.length>0){
			for(int i=0,isz=args.length;i<isz;i++){
				final String para=args[i];
				if(para.equalsIgnoreCase("-ms")){
					if(args.length>i+1) section=args[i+1];
				}
				else if(para.equalsIgnoreCase("-action")){
					if(args.length>i+1) action=args[i+1];
				}
			} // end for 

			GlobalBean fsGlobalBean = new GlobalBean();
			fsGlobalBean.setFsSection(section);
			fsGlobalBean.setFsProg("tso001");
			fsGlobalBean.setFsVar("fsUser", "tso");
			fsGlobalBean.setFsAction(action);

			connection=EntityData.getNewConnection(section,false);

			CustomData fsBean=new CustomData();

			fsBean.setTable("tsdmg007");

			// Each entry pairs a bean field name with its SQL type and table column.
			fsBean.addSchema("s_fk_keyid",Types.VARCHAR,"fk_keyid");
			fsBean.addSchema("s_fk_keydate",Types.DATE,"fk_keydate");
			fsBean.addSchema("s_fk_keytime",Types.TIME,"fk_keytime");
			fsBean.addSchema("s_fk_editdate",Types.DATE,"fk_editdate");
			fsBean.addSchema("s_fk_edittime",Types.TIME,"fk_edittime");
			fsBean.addSchema("s_fk_edituser",Types.VARCHAR,"fk_edituser");
			fsBean.addSchema("s_fk_completedate",Types.DATE,"fk_completedate");
			fsBean.addSchema("s_fk_completetime",Types.TIME,"fk_completetime");

			fsBean.addSchema("s_patientname",Types.VARCHAR,"patientname");
			fsBean.addSchema("s_patientid",Types.VARCHAR,"patientid");
			fsBean.addSchema("s_indate",Types.DATE,"indate");
			fsBean.addSchema("s_gender",Types.VARCHAR,"gender");
			fsBean.addSchema("s_age",Types.INTEGER,"age");
			fsBean.addSchema("s_weight",Types.DECIMAL,"weight");
			fsBean.addSchema("s_driverlicense",Types.VARCHAR,"driverlicense");
			fsBean.addSchema("s_paytype",Types.VARCHAR,"paytype");
			fsBean.addSchema("s_paytypeother",Types.VARCHAR,"paytypeother");
			fsBean.addSchema("s_smoking",Types.VARCHAR,"smoking");
			fsBean.addSchema("s_smokeunit",Types.VARCHAR,"smokeunit");
			fsBean.addSchema("s_weaknessleft",Types.INTEGER,"weaknessleft");
			fsBean.addSchema("s_weaknessright",Types.INTEGER,"weaknessright");

			fsBean.addSchema("s_comedate",Types.DATE,"comedate");
			fsBean.addSchema("s_comehour",Types.INTEGER,"comehour");
			fsBean.addSchema("s_comeminute",Types.INTEGER,"comeminute");

			// The key date is filtered by equality and the patient name with LIKE.
			fsBean.setFilterField("s_fk_keydate", true, "=", null, null);
			fsBean.setFilterField("s_patientname", true, "LIKE", null, null);

            // init must run before execute so the bean knows the section, program, user and
            // action.
            fsBean.init(fsGlobalBean);
				int rows=fsBean.execute(connection);
				System.out.println("effected "+rows+" rows.");
				System.out.println("this : "+fsBean);
				System.out.println("----------------------");

				// After execute, the rows found are exposed as child elements and printed one by
				// one.
				Enumeration en=fsBean.childElements();
				if(en!=null){
						while(en.hasMoreElements()){
						System.out.println(en.nextElement());
						}
				}

		} else {
			System.out.println("USAGE : "+EntityData.class);
			System.out.println("\t-ms\tprivate db section");
			System.out.println("\t-action action mode to be done ex. insert,update,delete,retrieve,collect");
		}
		}catch(Throwable ex){
			ex.printStackTrace();
			// For SQL failures the vendor error code is also printed to help identify the cause.
			if(ex instanceof SQLException){
				System.out.println("ERROR CODE : "+((SQLException)ex).getErrorCode());
			}
		}finally{
			try{if(connection!=null)connection.close();}catch(Exception e){}
		}
	}


	@Override
	public int delete(final Connection connection) throws Exception {
		// Each nested item is deleted before this bean, but only this bean's count is returned.
		if(this.customlist!=null){
			for(CustomData data:this.customlist){
				if(data!=null)data.delete(connection);
			}
		}
		return super.delete(connection);
	}

    @Override
    public String fetchVersion() {
        return super.fetchVersion() + CustomData.class
                + "=$Revision: FS-20170714-161600 $\n";
    }

    @Override
    public int insert(final Connection connection) throws Exception {
		// Every item is deleted before any item is inserted, so items sharing a key do not remove
		// each other's new rows.
		if(this.customlist!=null){
			for(CustomData data:this.customlist){
				if(data!=null)data.delete(connection);
			}
			for(CustomData data:this.customlist){
				if(data!=null)data.insert(connection);
			}
		}
		// With children present, the parent's own insert is skipped and the children's counts are
		// summed, e.g. two children inserting one row each return 2.
		if(this.childlist!=null&&this.childlist.size()>0){
			int i=0;
			for(CustomData data:this.childlist){
				if(data!=null)i+=data.insert(connection);
			}
			return i;
		}
        return super.insert(connection);
    }

    @Override
    public boolean obtain(final BeanSchemaInterface bean)
            throws Exception {
		// Only list entries that implement BeanSchemaInterface become items, and each gets this
		// bean's global settings before copying values. A second call to obtain appends further
		// items without clearing the earlier ones.
		List<Object> list=bean.list(); 
		if(list!=null){
			for(Object object:list){
				if(object instanceof BeanSchemaInterface){
					BeanSchemaInterface bs=(BeanSchemaInterface)object;
					if(bs!=null){
						CustomData data=new CustomData();
						data.init(this.global);
						data.obtain(bs);
						this.customlist.add(data);
					}
				}
			}
		}
		Enumeration en=bean.elements();
		if(en!=null){
			if(this.childlist==null) this.childlist=new ArrayList<CustomData>();
			while(en.hasMoreElements()){
				// Every element is cast without a check, so an element of another type makes
				// obtain throw.
				BeanSchemaInterface bs=(BeanSchemaInterface)en.nextElement();
				CustomData data=new CustomData();
				data.init(this.global);
				data.obtain(bs);
				this.childlist.add(data);
			}
		}
        return super.obtain(bean);
    }

	@Override
	public int retrieve(final Connection connection)throws Exception{
		// Item i of customlist writes into entry i of list(); if list() is shorter, that item is
		// still gathered but its results are dropped.
		List<Object> list=list();
		if(this.customlist!=null){
			int isz=this.customlist.size();
			for(int i=0;i<isz;i++){
				CustomData cd=this.customlist.get(i);
				if(cd!=null){
					cd.gather(connection);
					Object object=(list!=null&&list.size()>i?list.get(i):null);
					if(object instanceof BeanHandlerInterface){
						BeanHandlerInterface bs=(BeanHandlerInterface)object;
						// The gathered item's member values and row elements, with metadata, are
						// copied into the matching list entry.
						bs.retain(cd.members(),true);
						bs.collect(cd.elements(),cd.getMetaData(),true);
					}
				}
			}
		}
		return super.retrieve(connection);
	}

    @Override
    public int update(final Connection connection, boolean byKeyValue)
            	throws Exception {
		// Nested items are replaced by delete-then-insert rather than updated; only this bean's
		// update count is returned.
		if(this.customlist!=null){
			for(CustomData data:this.customlist){
				if(data!=null)data.delete(connection);
			}
			for(CustomData data:this.customlist){
				if(data!=null)data.insert(connection);
			}
		}
			
		return super.update(connection, byKeyValue);
    }

} // end class
