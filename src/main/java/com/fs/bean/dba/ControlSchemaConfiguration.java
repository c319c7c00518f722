/*
 * Stores and reads one program's field settings (field name, caption, showing flag) as rows of
 * table tdbac, keyed by program id. load needs setProgid first: it clears this configuration, adds
 * one TableElement named after the program id, and fills it with FieldElements read in seqno
 * order. insert writes the non-null fields of a TableElement as numbered rows, and delete removes
 * every row for that element's pid. main loads one program from a database section and prints the
 * result as XML.
 */
package com.fs.bean.dba;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * <b>Keeps the field settings of a program in table tdbac</b>
 * 
 *
 */
public class ControlSchemaConfiguration extends DbSchemaConfiguration {
	
	/**
	 * Program id used by load to select tdbac rows and to name the single TableElement it builds.
	 */
	private String pid=null;
	
	/**
	 * <b>Set/Replace the internal program id</b>
	 * @param progid id specified
	 */
	public void setProgid(final String progid){
		this.pid=progid;
	}
	/**
	 * <b>Get the internal program id</b>
	 * @return  internal program id
	 */
	public String getProgid(){
		return this.pid;
	}
	
	@Override
	public int delete(final Connection connection,TableElement te) throws Exception {
		// A missing connection or element is not an error; zero rows are reported.
		if(connection==null) return 0;
		if(te==null) return 0;
		final KnSQL knsql=new KnSQL(this);
		// Removes every row for the element's pid, whatever fields the element currently holds.
		knsql.append("delete from tdbac where progid=?progid ");
		knsql.setParameter("progid",te.getPid());
		return knsql.executeUpdate(connection);
	}

	@Override
	public int insert(final Connection connection,TableElement te) throws Exception {
		if(connection==null) return 0;
		if(te==null) return 0;
		int effs=0;
		final KnSQL knsql=new KnSQL(this);
		final Collection fields=te.getFields();
		if(fields!=null){
			// seqno counts only non-null fields, so fields [a, null, b] are written with seqno 1
			// and 2, and load later reads them back in that order.
			int seqno=0;
			knsql.clear();
			knsql.append("insert into tdbac(seqno,progid,fieldname,caption,showing) ");
			knsql.append("values(?seqno,?progid,?fieldname,?caption,?showing) ");
			for(Iterator it=fields.iterator();it.hasNext();){
				FieldElement f=(FieldElement)it.next();
				if(f==null) continue;
				seqno++;
				knsql.setParameter("seqno",seqno);
				knsql.setParameter("progid",te.getPid());
				knsql.setParameter("fieldname",f.getName());
				knsql.setParameter("caption",f.getCaption());
				// The flag is stored as the text "1" or "0", which load maps back to true or
				// false.
				knsql.setParameter("showing",(f.isShowing()?"1":"0"));
				// Each field runs its own insert; the returned total is the sum of their update
				// counts.
				effs+=knsql.executeUpdate(connection);
			}
		}
		return effs;
	}

	/**
	 * <b>load the field settings of the program</b>
	 * 
	 * @param connection db connection to be used
	 */
	@Override
	public void load(final Connection connection) throws Exception {
		if(connection==null) return;
		// A null or blank program id cannot select rows, so load fails rather than building an
		// empty element.
		if(this.getProgid()==null||this.getProgid().trim().length()<=0){
			throw new Exception("Program ID is not specified");
		}
		int i=0;
		// Clearing first keeps repeated loads from adding a second TableElement.
		this.clear();
		final TableElement te=new TableElement();
		te.setName(this.getProgid());
		te.setPid(this.getProgid());
		this.addElement(te);
		
		KnSQL knsql=new KnSQL(this);
		
		knsql.append("select * from tdbac where progid=?progid order by seqno ");
		knsql.setParameter("progid",this.getProgid());
		final ResultSet rs=knsql.executeQuery(connection);
		try{
			while(rs.next()){
				final FieldElement fe=new FieldElement();
				fe.setName(rs.getString("fieldname"));
				fe.setCaption(rs.getString("caption"));
				String showing=rs.getString("showing");
				if(showing!=null){
					// "1", "T" or "t" sets showing; any other value, or null, leaves setShowing
					// uncalled.
					if("1".equals(showing)||"T".equalsIgnoreCase(showing)) fe.setShowing(true);
				}
				te.addElement(fe);
				i++;
			}
			Trace.info(this,"tdbad effected "+i+" records.");
		}finally{
			// The result set is closed in finally so a failing row read still releases it.
			rs.close();
		}
	}
	
	/**
	 * <b>Main method test</b>
	 * @param args arguments
	 */
	public static void main(String[] args) {
		Connection connection=null;
		try{
	// fetch ms,action,table
			String section=null;
			String action="load";
			String tablename=null;
	
	    // Each flag takes the next argument as its value; a flag given as the last argument is
	    // ignored.
	    if(args.length>0){
			final int isz=args.length;
			for(int i=0;i<isz;i++){
				final String para=args[i];
				if(para.equalsIgnoreCase("-ms")){
					if(args.length>i+1) section=args[i+1];
				}
				else if(para.equalsIgnoreCase("-action")){
					if(args.length>i+1) action=args[i+1];
				}
				else if(para.equalsIgnoreCase("-table")){
					if(args.length>i+1) tablename=args[i+1];
				}
			} // end for 
	    } // end if
		// Without -ms there is no section to connect to, so only usage is printed.
		if(section==null){
			usage();
		} else {
			final ControlSchemaConfiguration dbs=new ControlSchemaConfiguration();
			// Only the load action does anything; any other action value exits quietly.
			if("load".equals(action)){
				connection=getNewConnection(section,false);
				// The -table value is used as the program id; if it is absent, load throws.
				dbs.setProgid(tablename);
				dbs.load(connection);
				System.out.println(dbs.toXML());
			}
	    } // end if section
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			try{if(connection!=null)connection.close();}catch(Exception e){}
		}
	} // end main

} // end class
