/*
 * Keeps table definitions in a map sorted by table name and renders them as one config XML
 * document. The map is created when the first table is added, so getTableElements returns null
 * before that and afterwards returns the map itself. A static helper finds a named file through
 * the context class loader.
 */
package com.fs.bean.dba;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SchemaConfiguration implements Serializable {
	private Map tables = null;

	/**
	 * A null element is ignored, and a table whose name is already present replaces the earlier
	 * one.
	 */
	public void addElement (TableElement element) {
		if (element == null)
			return ;

		if (tables == null)
			tables = new TreeMap ();
		
		tables.put (element.getName(), element);
		System.out.println ("addElement("+tables+")");
	}
	
	public void clear () {
		if (tables == null)
			return ;
		
		tables.clear();
	}	

	/**
	 * Tries the name as given, then with a leading slash, then under META-INF/ and /META-INF/, and
	 * returns a File for the first match; a blank name or no match gives null.
	 */
	public static File getResource (String filename) {
		if (filename == null || filename.trim().equals(""))
			return null;
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		URL url = classLoader.getResource(filename);
		
		if (url == null) {
			url = classLoader.
				getResource("/" + filename);
		}
		
		if (url == null) {
			url = classLoader.
				getResource("META-INF/"+filename);
		}
		
		if (url == null) {
			url = classLoader.
				getResource("/META-INF/"+filename);
		}
		
		return url != null ? new File(URI.create(url.toString())) : null;
	}

	public TableElement getTableElement (String name) {
		if (name == null)
			return null;

		if (tables == null)
			return null;
		
		return (TableElement)tables.get(name);
	}
	
	public Map getTableElements () {
		return tables;
	}
	
	/**
	 * Returns a new map from name to title in name order, never null, leaving out null entries.
	 */
	public Map getTables () {
		TreeMap result = new TreeMap ();
		if (tables != null) {
			for (Iterator it = tables.keySet().iterator(); it.hasNext(); ) {
				String key = (String)it.next();
				TableElement te = (TableElement)tables.get(key);
				if (te != null)
					result.put (key, te.getTitle());
			}
			return result;
		}
		return result;
	}
	
	public void load (String section) throws Exception {
	}
	
	public static void main (String[] args) {
		try {
			SchemaConfiguration sc = new SchemaConfiguration ();
			TableElement te = new TableElement ();
			te.setTitle("Testing Information System");
			te.setName("testing");
			te.setPid("tfs801");
			te.setChapter(15);
			te.setSection("REFDB");
			FieldElement fe = new FieldElement ();
			fe.setKey(true);
			fe.setName("myaccount");
			fe.setCaption("Account No.");
			fe.setPicture("99-9-99999");
			fe.setType("string");
			te.addElement(fe);
			fe = new FieldElement ();
			fe.setKey(false);
			fe.setName("mytranstype");
			fe.setCaption("Transaction Type");
			fe.setPicture("99");
			fe.setType("string");
			te.addElement(fe);
			sc.addElement(te);
			System.out.println (sc.toXML());
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Wraps each table's own XML in one config element, with tables in name order; with no tables
	 * the result is only the empty config element.
	 */
	public String toXML () {
		StringBuffer buf = new StringBuffer ();
		buf.append("<config>\n");
		System.out.println ("tables="+tables);
		if (tables != null) {
			for (Iterator it = tables.values().iterator(); it.hasNext(); ) {
				TableElement te = (TableElement)it.next();
				buf.append (te.toXML());
			}
		}
		buf.append("</config>\n");
		return buf.toString();			
	}
}
