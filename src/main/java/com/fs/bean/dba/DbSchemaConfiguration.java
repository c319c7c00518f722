/*
 * Reads and writes a schema model of tables and their fields, kept in two database tables: tdbam
 * holds one row per table and tdbad one row per field. Loading clears the in-memory model, builds
 * a TableElement from each tdbam row, then reads tdbad rows ordered by table and sequence and
 * attaches each field to its already loaded table. Saving a table deletes its rows from both
 * tables, then inserts a fresh tdbam row and one numbered tdbad row per non-null field. The
 * section-based overloads take a pooled connection, run the connection-based overload in one
 * transaction, and commit or roll back.
 */
package com.fs.bean.dba;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * schema configuration stored in the database tables tdbam (tables) and tdbad (fields)
 */
public class DbSchemaConfiguration extends SchemaConfiguration {
	
	/**
	 * Shared instance built lazily by getInstance; the synchronized method ensures it is created
	 * only once.
	 */
	private static DbSchemaConfiguration config=null; 

	public int delete(String section,TableElement table) throws Exception{
		int result=0;
		Connection conn=DBConnection.getConnection(section);
		// Auto-commit is switched off so that both deletes commit or roll back together.
		conn.setAutoCommit(false);
		try{
			result=delete(conn,table);
			conn.commit();
		}catch(Exception ex){
			// A failed rollback is ignored so that the original exception is the one rethrown.
			try{conn.rollback();}catch(Exception e){}
			throw ex;
		}finally{
			try{conn.close();}catch(Exception e){}
		}
		return result;
	}
	/**
	 * Returns 0 without touching the database when either argument is null. Otherwise returns the
	 * rows removed from both tables combined; for example, 1 tdbam row plus 6 tdbad rows gives 7.
	 * It neither commits nor rolls back, which leaves the transaction to the caller.
	 */
	public int delete(Connection connection,TableElement table) throws Exception{
		if(connection==null)return 0;
		if(table==null)return 0;
		
		int result=0;
		KnSQL knsql=new KnSQL(this);
		
		knsql.append("delete from tdbam where tablename=?tablename ");
		knsql.setParameter("tablename", table.getName());
		result=knsql.executeUpdate(connection);
		
		// The buffer is cleared before reuse, so the second statement does not get appended to the
		// first.
		knsql.clear();knsql.append("delete from tdbad where tablename=?tablename ");
		knsql.setParameter("tablename", table.getName());
		result+=knsql.executeUpdate(connection);
		
		return result;  
	}
	/**
	 * Loads from the section named by the system property schema.config. When that property is
	 * absent, the instance stays empty. A load failure is only printed, and the instance is still
	 * cached, so later calls return it without retrying.
	 */
	public static synchronized SchemaConfiguration getInstance(){
		if(config==null){ 
			config=new DbSchemaConfiguration();
			String propname="schema.config";
			String dbconfig=System.getProperty(propname);
			try{
				if(dbconfig!=null)config.load(dbconfig);
			}catch(Exception ex){
				System.out.println(ex.getMessage());
			}
		}
		return config;
	}
	/**
	 * With pool set, the connection comes from the pool. Otherwise USER, PASSWORD, URL and DRIVER
	 * are looked up with a "section_" prefix when the section is non-empty: section "main" reads
	 * "main_URL", while a null or empty section reads plain "URL". Any missing value raises an
	 * SQLException that names the section.
	 */
	protected static Connection getNewConnection(String section,boolean pool) throws Exception{
		if(pool)return DBConnection.getConnection(section); 
		String user=(String)GlobalVariable.getVariable((section!=null&&section.length()>0?section+"_":"")+"USER");
		String password=(String)GlobalVariable.getVariable((section!=null&&section.length()>0?section+"_":"")+"PASSWORD");
		String url=(String)GlobalVariable.getVariable((section!=null&&section.length()>0?section+"_":"")+"URL");
		String driver=(String)GlobalVariable.getVariable((section!=null&&section.length()>0?section+"_":"")+"DRIVER");
		
		if(driver==null)throw new SQLException("Driver name is not specified ("+section+")");
		if(user==null)throw new SQLException("User is not specified ("+section+")");
		if(password==null)throw new SQLException("Password is not defined ("+section+")");
		if(url==null)throw new SQLException("URL is not specified ("+section+")"); 

		Class.forName(driver);
		// These properties, which are traced and handed to the adapter, deliberately omit the
		// password.
		Properties p=new Properties();
		p.put("driver", driver);
		p.put("user",user);
		p.put("url", url);
		Trace.info(p);

		ConnectionAdapter adapter=new ConnectionAdapter(DriverManager.getConnection(url, user, password),section,p);
		
		adapter.setRelease(false);
		
		return adapter;		
	}
	
	public int insert(String section,TableElement table) throws Exception{
		int result=0;
		Connection conn=DBConnection.getConnection(section);
		conn.setAutoCommit(false);
		try{
			result=insert(conn,table);
			conn.commit();
		}catch(Exception ex){
			try{conn.rollback();}catch(Exception e){}
			throw ex;
		}finally{
			try{conn.close();}catch(Exception e){}
		}
		
		return result;
	}
	/**
	 * Writes the table row, then one field row per non-null field, and returns the total number of
	 * rows inserted. When the field collection is null, only the table row is written. Existing
	 * rows are not removed first; save does that.
	 */
	public int insert(Connection connection,TableElement table) throws Exception{
		if(connection==null)return 0;
		if(table==null)return 0;
		
		int result=0;
		KnSQL knsql=new KnSQL(this);
		knsql.append("insert into tdbam(tablename,pid,chapter,section,title) values(?tablename,?pid,?chapter,?section,?title)");
		knsql.setParameter("tablename", table.getName());
		knsql.setParameter("pid", table.getPid());
		knsql.setParameter("chapter", table.getChapter());
		knsql.setParameter("section", table.getSection());
		knsql.setParameter("title", table.getTitle());
		result=knsql.executeUpdate(connection);
		Collection fields=table.getFields();
		if(fields==null)return result;
		// Only non-null fields advance the counter, so stored sequence numbers run gaplessly from
		// 1 to n. Load orders by this number to restore the field order.
		int seqno=0;
		// The insert text is built once. Each iteration overwrites the same named parameters and
		// executes the statement again.
		knsql.clear();
		knsql.append("insert into tdbad(seqno,tablename,fieldname,fieldtype,iskey,");
		knsql.append("caption,decimals,picture,size,isfilter,conditions,");
		knsql.append("prefixed,suffixed,typing,selecting,querying,scripting) ");
		knsql.append("values(?seqno,?tablename,?fieldname,?fieldtype,?iskey,");
		knsql.append("?caption,?decimals,?picture,?size,?isfilter,?conditions,");
		knsql.append("?prefixed,?suffixed,?typing,?selecting,?querying,?scripting) ");
		
		for(Iterator it=fields.iterator();it.hasNext();){
			FieldElement f=(FieldElement)it.next();
			if(f!=null){
				seqno++;
				knsql.setParameter("seqno", seqno);
				knsql.setParameter("tablename",table.getName());
				knsql.setParameter("fieldname",f.getName());
				knsql.setParameter("fieldtype",f.getType());
				// Flags are stored as "1" or "0". Load accepts "1" or "T" in either case as true.
				knsql.setParameter("iskey",f.isKey()?"1":"0");
				knsql.setParameter("caption",f.getCaption());
				knsql.setParameter("decimals",f.getDecimal());
				knsql.setParameter("picture",f.getPicture());
				knsql.setParameter("size",f.getSize());
				knsql.setParameter("isfilter",f.isFilter()?"1":"0");
				knsql.setParameter("conditions",f.getConditions());
				knsql.setParameter("prefixed",f.getPrefixed());
				knsql.setParameter("suffixed",f.getSuffixed());
				knsql.setParameter("typing",f.getTyping());
				knsql.setParameter("selecting",f.getSelecting());
				knsql.setParameter("querying",f.getQuerying());
				knsql.setParameter("scripting",f.getScripting());
				result+=knsql.executeUpdate(connection);
			}
		}
		return result;
	}
	@Override
	public void load(String section) throws Exception{
		Connection conn=DBConnection.getConnection(section);
		try{
			load(conn);
		}finally{
			conn.close();
		}
	}
	/**
	 * A null connection returns early and leaves the current model untouched.
	 */
	public void load(Connection connection) throws Exception{
		//tdbam,tdbad
		if(connection==null)return;
		int rows=0;
		// Discards the previous model so that a reload replaces it instead of merging.
		clear();
		KnSQL knsql=new KnSQL(this);
		knsql.append("select * from tdbam");
		ResultSet rs=knsql.executeQuery(connection);
		try{
			while(rs.next()){
				TableElement te=new TableElement();
				te.setName(rs.getString("tablename"));
				te.setPid(rs.getString("pid"));
				te.setChapter(rs.getInt("chapter"));
				te.setSection(rs.getString("section"));
				te.setTitle(rs.getString("title"));
				addElement(te); 
				rows++;
			}
			Trace.info(this, "tbdam effected "+rows+" records.");
			rows=0;
		}finally{
			rs.close();
		}
		knsql.clear();
		// Ordering by table name and sequence number makes each table receive its fields in their
		// stored order.
		knsql.append("select * from tdbad order by tablename,seqno");
		rs=knsql.executeQuery(connection);
		try{
			while(rs.next()){
				FieldElement fe=new FieldElement();
				fe.setName(rs.getString("fieldname"));
				fe.setType(rs.getString("fieldtype"));
				fe.setCaption(rs.getString("caption"));
				fe.setPicture(rs.getString("picture"));
				fe.setDecimal(rs.getInt("decimals"));
				fe.setSize(rs.getInt("size"));
				// Only "1" or "T"/"t" marks a key. Any other value, including null, leaves setKey
				// uncalled.
				String key=rs.getString("iskey");
				if(key!=null&&("1".equals(key)||"T".equalsIgnoreCase(key))){
					fe.setKey(true);
				} 
				String filtering=rs.getString("isfilter");
				if(filtering!=null&&("1".equals(filtering)||"T".equalsIgnoreCase(filtering))){
					fe.setFilter(true);
				} 
				fe.setConditions(rs.getString("conditions"));
				fe.setPrefixed(rs.getString("prefixed"));
				fe.setSuffixed(rs.getString("suffixed"));
				fe.setTyping(rs.getString("typing"));
				fe.setSelecting(rs.getString("selecting"));
				fe.setQuerying(rs.getString("querying"));
				fe.setScripting(rs.getString("scripting"));
				// Field rows whose table name has no tdbam row are counted but dropped.
				TableElement te=getTableElement(rs.getString("tablename")) ;
				if(te!=null){ 
					te.addElement(fe);
				}
				rows++;
			} 
			Trace.info(this, "tdbad effected "+rows+" records.");
		}finally{
			rs.close();
		}
	}
	/**
	 * Parses -ms for the section, -action and -table, each taking the next argument. A flag at the
	 * end with no value is ignored. Flag names match case-insensitively, but action values are
	 * compared exactly; an unrecognized action does nothing. Without -ms, only the usage text is
	 * printed.
	 */
	public static void main(String[] args) {
		Connection connection=null;
		try{
			String section=null;
			String action="load";
			String tablename=null;
			if(args.length>0){
				int isz=args.length;
				for(int i=0;i<isz;i++){
					String para=args[i];
					if(para.equalsIgnoreCase("-ms")){
						if(args.length>i+1)section=args[i+1];
					}else if(para.equalsIgnoreCase("-action")){
						if(args.length>i+1)action=args[i+1];
					}else if(para.equalsIgnoreCase("-table")){
						if(args.length>i+1)tablename=args[i+1];
					} 
				}
			}
			
			if(section!=null){
				DbSchemaConfiguration dbs=new DbSchemaConfiguration();
				if("load".equals(action)){
					// Uses a direct DriverManager connection rather than the pool.
					connection=getNewConnection(section,false);
					dbs.load(connection);
					System.out.println(dbs.toXML());
					if(tablename!=null){
						TableElement table=dbs.getTableElement(tablename);
						System.out.println(table.toXML());
					}
				}else if("save".equals(action)){
					// Reloads the stored model, then rewrites the named table through
					// delete-then-insert.
					connection=getNewConnection(section,false);
					dbs.load(connection);
					System.out.println(dbs.toXML());
					if(tablename!=null){
						TableElement table=dbs.getTableElement(tablename);
						System.out.println(table.toXML());
						dbs.save(connection,table);
					}					
				}else if("demo".equals(action)){
					// Builds a sample table of six fields, with the given section as its section,
					// and saves it.
					TableElement te=new TableElement();
					te.setTitle("Testing Information System");
					te.setName("testing");
					te.setPid("tfs801");
					te.setChapter(15);
					te.setSection(section);
					
					FieldElement fe=new FieldElement();
					fe.setKey(true);
					fe.setName("myaccount");
					fe.setCaption("Account No.");
					fe.setPicture("99-9-99999");
					fe.setType("string");
					te.addElement(fe);

					FieldElement fe1=new FieldElement();
					fe1.setKey(false);
					fe1.setName("mytranstype");
					fe1.setCaption("Transaction Type");
					fe1.setPicture("99");
					fe1.setType("string");
					te.addElement(fe1);

					FieldElement fe2=new FieldElement();
					fe2.setKey(false);
					fe2.setName("mysection");
					fe2.setCaption("Section");
					fe2.setPicture("XX");
					fe2.setType("string");
					te.addElement(fe2);

					FieldElement fe3=new FieldElement();
					fe3.setKey(false);
					fe3.setName("mydate");
					fe3.setCaption("Effective Date");
					fe3.setType("date");
					te.addElement(fe3);

					FieldElement fe4=new FieldElement();
					fe4.setKey(false);
					fe4.setName("myamt");
					fe4.setCaption("Amount");
					fe4.setType("decimal");
					fe4.setDecimal(2);
					te.addElement(fe4);
					
					FieldElement fe5=new FieldElement();
					fe5.setKey(false);
					fe5.setName("myremark");
					fe5.setCaption("Remark");
					fe5.setPicture("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
					fe5.setType("string");
					te.addElement(fe5);
					System.out.println(te.toXML());
					
					connection=getNewConnection(section,false);
					dbs.save(connection,te);
					
				}
			}else{
				usage();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Closes whichever connection the chosen action opened.
			try{if(connection!=null)connection.close();}catch(Exception e){}
		}
	}
	public int save(String section,TableElement table) throws Exception{
		int result=0;
		Connection conn=DBConnection.getConnection(section);
		conn.setAutoCommit(false);
		try{
			result=save(conn,table);
			conn.commit();
		}catch(Exception ex){
			try{conn.rollback();}catch(Exception e){}
			throw ex;
		}finally{
			try{conn.close();}catch(Exception e){}
		}
		
		return result;
	}
	/**
	 * Returns only the insert count; the deleted rows are not added. Both steps run on the
	 * caller's connection, so atomicity depends on the caller's commit handling, as the section
	 * overload provides.
	 */
	public int save(Connection connection,TableElement table) throws Exception{
		delete(connection,table);
		return insert(connection,table);
	}
	
	
	/**
	 * Prints the accepted command-line flags.
	 */
	public static void usage(){
		System.out.println("USAGE : "+DbSchemaConfiguration.class);
		System.out.println("\t-ms\tmain data base section");
		System.out.println("\t-action\tload or save or demo ");
		System.out.println("\t-table\ttable name");
	}

}
