/*
 * Runs data-row work against one table: filtered collect queries, value formatting and a
 * command-line test run. main builds a sample row of table tso with five typed columns, marks its
 * key and filter columns, initialises it from a GlobalBean and executes the chosen action on a
 * fresh connection. For the collect section, createQuery adds a where clause from every column
 * flagged as a filter field. Each condition uses the condition, prefix and suffix that
 * setFilterField stored as column attributes, and binds its value as a named parameter shaped by
 * createParameter. fireFilter renders column values through filterBean, which picks a BeanFormat
 * call from the value's runtime type and the column's picture or scale.
 */
package com.fs.bean.dba;

import com.fs.bean.ctrl.BeanEvent;
import com.fs.bean.ctrl.BeanTable;
import com.fs.bean.ctrl.DataValue;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalConfig;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;

/**
 * EntityData - instance represents a data row in single table. It supports default
 * parameters : mktid,share,price,unit and effdate for test case. Besides that, it
 * does support dynamic binding parameter by fetching instance of schema.
 */
public class EntityData extends BeanTable {

	/**
	 * One formatter per row object, used by filterBean for every date, time and numeric value.
	 */
	private BeanFormat formater = new BeanFormat();
	
    /**
     * Reads -ms as the database section (default LOGON) and -action as the mode (default insert),
     * in any letter case; with no arguments at all it prints usage and returns before any
     * connection is opened.
     */
    public static void main(String[] args) {
    	Connection connection = null;
    	try {
    		String section="LOGON";
    		String action="insert";
    		if (args.length > 0) {
    			int isz = args.length;
    			for (int i=0;i<isz;i++) {
    				String para = args[i];
    				if (para.equalsIgnoreCase("-ms")) {
    					// A flag given as the last argument has no value after it and is skipped,
    					// so the default stays.
    					if (args.length > (i+1)) {
    						section = args[i+1];
    					}
    				} else if (para.equalsIgnoreCase("-action")) {
    					if (args.length > (i+1)) {
    						action = args[i+1];
    					}
    				}
    			}
    		} else {
    			System.out.println("USAGE : "+EntityData.class);
    			System.out.println("\t-ms\tprivate db section");
    			System.out.println("\t-action action mode to be done ex. insert,update,delete,retrieve,collect");
        		return ;
    		}
			// Section, program name, user variable and action all go into the GlobalBean that init
			// receives below.
			GlobalBean fsGlobalBean = new GlobalBean();
			fsGlobalBean.setFsSection(section);
			fsGlobalBean.setFsProg("tso001");
			fsGlobalBean.setFsVar("fsUser","tso");
			fsGlobalBean.setFsAction(action);
	        
	        connection = getNewConnection(section,false);
	        
	        EntityData e = new EntityData();
	        e.setTable("tso");
	        e.addSchema("mktid", Types.VARCHAR);
	        e.addSchema("share", Types.VARCHAR);
	        e.addSchema("price", Types.DECIMAL);
	        e.addSchema("unit", Types.DECIMAL);
	        e.addSchema("effdate", Types.DATE);

	        e.setString("mktid","TSO");
	        e.setString("share","BBL");
	        e.setBigDecimal("price",new BigDecimal(1200));
	        e.setBigDecimal("unit",new BigDecimal(1200));
	        e.setDate("effdate",new java.sql.Date(System.currentTimeMillis()));
	        // mktid and share are the key columns; mktid alone is also a filter field with no
	        // condition, so a collect run compares it with =.
	        e.setKeyField("mktid");
	        e.setKeyField("share");
	        e.setFilterField("mktid");

	        
	        // Schema, values and the key and filter flags are all in place before init and execute
	        // run.
	        e.init(fsGlobalBean);
	        
	        // execute returns the row count printed below.
	        int rows = e.execute(connection);
		        
	        
	        System.out.println("effected "+rows+" rows.");
	        System.out.println("this : "+e);
	        
	        System.out.println("----------------------");
	        // childElements may return null, so it is checked before iterating.
	        Enumeration en = e.childElements();
	        if (en != null) {
		        while (en.hasMoreElements()) {
		        	System.out.println(en.nextElement());
		        }
	        }
    	} catch (Throwable x) {
    		x.printStackTrace();
    		// For an SQLException the vendor error code is printed as well as the stack trace.
    		if (x instanceof SQLException) {
    			System.out.println("ERROR CODE : "+((SQLException)x).getErrorCode());
    		}
    	} finally {
    		// The connection is closed on every path, and an error while closing is swallowed so
    		// it cannot replace the first error.
    		try { if (connection != null) connection.close(); } catch (Exception e) {}
    	}
    }

    /**
     * Creates and returns the parameter value for specific prepared statement parameter name.
     * @param parameter
     * @param condition
     * @param prefixed
     * @param suffixed
     * @return
     * @throws Exception
     */
    protected Object createParameter(Object parameter,String condition,String prefixed,String suffixed) throws Exception {
    	// A null value is returned as is, before any LIKE shaping.
    	if (parameter == null) {
    		return parameter;
    	}
    	// Only a LIKE condition, in any letter case, changes the value; every other condition
    	// returns it unchanged.
    	if ("LIKE".equalsIgnoreCase(condition)) {
    		if (prefixed != null) {
    			prefixed = prefixed.trim();
    		}
    		if (suffixed != null) {
    			suffixed = suffixed.trim();
    		}
    		// Prefix and suffix count as absent when blank after trimming. With value BB: neither
    		// set gives BB%, prefix % alone gives %BB, prefix % and suffix % give %BB%; the
    		// default % suffix is added only when both are absent.
    		return (prefixed == null || prefixed.length() <= 0 ? "" : prefixed)+parameter+(suffixed == null || suffixed.length() <= 0 ? (prefixed == null || prefixed.length() <= 0 ? "%" : "" ) : suffixed);
    	}
    	return parameter;
    }

    /**
     * Format the BeanField value by its attribute,ui.
     * 
     */
    protected String fireFilter(Object source,String id) {
     	// A null source renders as an empty string.
     	if (source == null) {
     		return "";
     	}
		BeanMetaData met = meta;
		try {
			// The column is looked up by id; local formatting applies only when it has a non-blank
			// picture or a scale above zero, otherwise the superclass formats the value.
			if (met != null && met.getColumnCount() > 0) {
				BeanFieldInterface bfi = met.getColumn(id);
				if (bfi != null) {
					String picture = bfi.getAttribute("picture");
					int scale = bfi.getScale();
					if (picture != null && picture.trim().length() > 0 || scale > 0) {
						return filterBean(new BeanEvent(source,id),picture,scale);
					}
				}
			}
		} catch (Exception x) {
			// A lookup or formatting error is printed and the superclass formatting is used
			// instead.
			x.printStackTrace();
		}
		return super.fireFilter(source,id);
    }
    
    /**
     * Override.
     */
    public ExecuteStatement createQuery(String section,Connection connection, String fields, String filter) throws Exception {
    	// Only the collect section gets the where clause built here; every other section goes to
    	// the superclass with its own filter.
    	if ("collect".equals(section)) {
	    	// The base query is built with a null filter, so the filter columns below supply every
	    	// condition.
	    	ExecuteStatement sql = super.createQuery(section,connection,fields,null);
	    	StringBuffer buf = new StringBuffer();
	    	
	    	// The data source name of the connection is passed to alterKey to form each column
	    	// reference.
	    	String dialect = GlobalConfig.getDataSource(connection);
	    	// The first condition is preceded by where and each later one by and; when no column
	    	// adds a condition, only an empty string is appended.
	    	String separator = " where ";
	    	BeanMetaData met = meta;
	    	if (met != null && met.getColumnCount() > 0) {
				int isz = met.getColumnCount();
				// Metadata columns are numbered from 1.
				for (int i = 0;i<isz;i++) {
					String colname = met.getColumnName(i+1);
					if (colname != null) {
						BeanFieldInterface bfi = met.getColumn(i+1);
						if (bfi != null && bfi.isFilterField()) {
							String conditions = bfi.getAttribute("conditions");
							String prefixed = bfi.getAttribute("prefixed");
							String suffixed = bfi.getAttribute("suffixed");
							// The filter value is this row's member of the same name; a between
							// range reads its upper value from the member named colname_range.
							Object parameter = getMember(colname);
							if (parameter != null) {
								String alterkey = alterKey(colname,dialect);
								// Between with a lower value gives col >= ?col, plus and col <=
								// ?col_range when the range member is set. Example: effdate and
								// effdate_range both set gives where <effdate> >= ?effdate and
								// <effdate> <= ?effdate_range.
								if ("between".equalsIgnoreCase(conditions)) {
									buf.append(separator);
									buf.append(alterkey);
									buf.append(" ");
			
									String name_to = colname+"_range";
									Object parameter_to = getMember(name_to);
			
									buf.append(">= ?").append(colname);
									sql.setParameter(colname,parameter);
									if (parameter_to != null) {
										buf.append(" and ").append(alterkey).append(" <= ?").append(name_to);
										sql.setParameter(name_to,parameter_to);
									}
									separator=" and ";
								} else if (parameter.toString().trim().length() > 0) {
									buf.append(separator);
									buf.append(alterkey);
									buf.append(" ");
									// The condition text goes into the SQL as written, with = when
									// none was set, while the bound value passes through
									// createParameter so LIKE gets its wildcards there.
									buf.append(conditions == null ? "=" : conditions);
									buf.append(" ?").append(colname);
									sql.setParameter(colname,createParameter(parameter,conditions,prefixed,suffixed));
									separator=" and ";
								}
							} else {
								// Without a value, only isnull, isnotnull, or a between whose
								// range member is set, add a condition; isnull and isnotnull bind
								// no parameter.
								if (conditions != null && conditions.trim().length() > 0) {
									if ("isnull".equalsIgnoreCase(conditions)) {
										String alterkey = alterKey(colname,dialect);
										buf.append(separator);
										buf.append(alterkey);
										buf.append(" ");
										buf.append("is null");
										separator=" and ";
									} else if ("isnotnull".equalsIgnoreCase(conditions)) {
										String alterkey = alterKey(colname,dialect);
										buf.append(separator);
										buf.append(alterkey);
										buf.append(" ");
										buf.append("is not null");
										separator=" and ";
									} else if ("between".equalsIgnoreCase(conditions)) {
										String name_to = colname+"_range";
										Object parameter_to = getMember(name_to);
										if (parameter_to != null) {
											String alterkey = alterKey(colname,dialect);
											buf.append(separator);
											buf.append(alterkey);
											buf.append(" ");
											// Between without a lower value keeps only the upper
											// bound, col <= ?col_range.
											buf.append("<= ?").append(name_to);
											sql.setParameter(name_to,parameter_to);
											separator=" and ";
										}
									}
								}
							}
						}
					}
				}
			}
	    	sql.append(buf.toString());

	    	return sql;
    	}
    	return super.createQuery(section, connection, fields, filter);
    }
    
    public void destroy(int status) throws Exception {
    	super.destroy(status);
    	// Status 0 prints CLOSED, 1 COMMITTED and any other value ROLLBACK, after the superclass
    	// destroy has run.
    	System.out.println(this+" destroy [status="+(status == 0 ? "CLOSED" : (status == 1 ? "COMMITTED" : "ROLLBACK"))+"]");
    }

    /* (non-Javadoc)
     * @see com.fs.bean.ctrl.BeanTable#fetchVersion()
     */
    public String fetchVersion() {
        // The superclass text comes first, then this class's revision line.
        return super.fetchVersion()+EntityData.class+"=$Revision: FS-20120824-125050 $\n";
    }
    
    
    /**
     * Returns an empty string for a null event or null source; a DataValue is unwrapped first, and
     * the runtime type of the value chooses the BeanFormat call.
     */
    public String filterBean(BeanEvent evt,String picture,int scale) {
		if (evt == null) {
			return "";
		}
		if (evt.getSource() != null) {
			Object source = evt.getSource();
			if (source instanceof DataValue) {
				source = ((DataValue)source).getValue();
			}
			// Dates and times always use the picture, even a blank one; scale matters only for the
			// numeric types below.
			if (source instanceof Date) {
				return formater.formatDate((Date)source,picture);
			} else if (source instanceof Time) {
				return formater.formatTime((Time)source,picture);
			} else if (source instanceof Timestamp) {
				return formater.formatTime((Timestamp)source,picture);
			} else if (source instanceof BigDecimal) {
				// For each numeric type a blank picture means format by scale, otherwise format by
				// picture.
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal((BigDecimal)source,scale);
				} else {
					return formater.formatDecimal((BigDecimal)source,picture);
				}
			} else if (source instanceof BigInteger) {
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal((BigInteger)source,scale);
				} else {				
					return formater.formatDecimal((BigInteger)source,picture);
				}
			} else if (source instanceof Double) {
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal(((Double)source).doubleValue(),scale);
				} else {
					return formater.formatDecimal(((Double)source).doubleValue(),picture);
				}
			} else if (source instanceof Float) {
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal(((Float)source).floatValue(),scale);
				} else {
					return formater.formatDecimal(((Float)source).floatValue(),picture);
				}
			} else if (source instanceof Integer) {
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal(((Integer)source).intValue(),scale);
				} else {
					return formater.formatDecimal(((Integer)source).intValue(),picture);
				}
			} else if (source instanceof Long) {
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal(((Long)source).longValue(),scale);
				} else {				
					return formater.formatDecimal(((Long)source).longValue(),picture);
				}
			} else if (source instanceof Short) {
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal(((Short)source).shortValue(),scale);
				} else {
					return formater.formatDecimal(((Short)source).shortValue(),picture);
				}
			} else if (source instanceof Byte) {
				if (picture == null || picture.trim().length() <= 0) {
					return formater.formatDecimal(((Byte)source).byteValue(),scale);
				} else {
					return formater.formatDecimal(((Byte)source).byteValue(),picture);
				}
			} else {
				// Any other type, String included, is shown through toString.
				return source.toString();
			}
    	}
    	return "";
    }

    /**
     * Sets filter attribute for specific bean field.
     * 
     * @param fieldName
     */
    public void setFilterField(String fieldName) throws Exception {
    	// Marks the field as a filter with no condition, prefix or suffix.
    	setFilterField(fieldName,true);
    }
    
    /**
     * Sets filter attribute for specific bean field.
     * 
     * @param fieldName
     * @param filterField
     */
    public void setFilterField(String fieldName,boolean filterField) throws Exception {
    	// Passing null for condition, prefix and suffix overwrites attributes set by an earlier
    	// five-argument call.
    	setFilterField(fieldName,filterField,null,null,null);
    }

    /**
     * Sets filter attribute for specific bean field.
     * 
     * @param fieldName
     * @param filterField
     * @param conditions
     * @param prefixed
     * @param suffixed
     */
    public void setFilterField(String fieldName,boolean filterField,String conditions,String prefixed,String suffixed) throws Exception {
		// meta must already hold the schema; the three attributes are stored only when the column
		// exists, and createQuery reads them back under these names.
		meta.setFilterField(fieldName,filterField);
		BeanFieldInterface bfi = meta.getColumn(fieldName);
		if (bfi != null) {
			bfi.setAttribute("conditions",conditions);
			bfi.setAttribute("prefixed",prefixed);
			bfi.setAttribute("suffixed",suffixed);
		}
    }
}
