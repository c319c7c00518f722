/*
 * Picks and loads a schema configuration: from the database by default, or from XML when no
 * dbschema.config system property is set and the global variable DBSCHEMA_CONFIG reads "false" in
 * any letter case. Load errors are only printed, and the configuration is returned anyway,
 * possibly empty.
 */
package com.fs.bean.dba;

import com.fs.bean.util.GlobalVariable;

import java.io.File;
import java.io.FileInputStream;

public class SchemaManager {
	
    public static SchemaConfiguration getConfiguration () {
        return getConfiguration(null);
    }

    public static SchemaConfiguration getConfiguration (String filename) {
		String dbconfig = System.getProperty ("dbschema.config");
		if (dbconfig != null) {
			// The argument is passed on as a section name to the database loader, but as a file
			// name to the XML loader.
			return getDbSchemaConfiguration (filename);
		} else {
			Object dbschema = GlobalVariable.getVariable("DBSCHEMA_CONFIG");
			if (dbschema != null && dbschema.toString().equalsIgnoreCase("false"))
				return getXmlSchemaConfiguration (filename);
			else
				return getDbSchemaConfiguration (filename);
		}
    }

	private static DbSchemaConfiguration getDbSchemaConfiguration (String section) {
		DbSchemaConfiguration config = new DbSchemaConfiguration ();
		try {
			config.load(section);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return config;
    }
    
	/**
	 * Looks in order at the schema.config property path, which may be a directory holding the file
	 * or the file itself. Next it tries the name, schema_config.xml when blank, relative to the
	 * working directory, and last it tries SchemaConfiguration.getResource on the class path.
	 */
	private static XmlSchemaConfiguration getXmlSchemaConfiguration (String filename) {
		XmlSchemaConfiguration config = new XmlSchemaConfiguration ();
		if (filename == null || filename.trim().equals("")) {
			filename = "schema_config.xml";
		}
		String propname = "schema.config";
		String filedir = System.getProperty(propname);
		try {
			boolean 	found = false;
			File f;
			
			if (filedir != null) {
				f = new File (filedir);
				if (f.exists()) {
					if (f.isDirectory()) {
						String fullfilename = filedir + System.getProperty("file.separator") + filename;
						System.out.println ("loading "+fullfilename);
						config.load (new FileInputStream(fullfilename));
						found = true;
					} else {
						System.out.println ("loading "+filedir);
						config.load (new FileInputStream(filedir));
						found = true;
					}
				}
			}
			if (!found) {
				// Printed whenever the property path was not loaded, including when the property
				// is set but names nothing that exists.
				System.out.println ("Warning! property '" + propname + "' is unspecified");
				
				f = new File (filename);
				if (f.exists() && f.isFile()) {
					System.out.println ("loading "+filename);
					config.load (new FileInputStream(f));
					found = true;
				}
				
				if (!found)
					config.load (SchemaConfiguration.getResource (filename));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return config;
	}
}
