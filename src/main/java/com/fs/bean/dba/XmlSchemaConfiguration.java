/*
 * Fills the schema configuration from an XML document, turning each direct table child of the root
 * into a TableElement. load(File) opens a stream and passes it to load(InputStream), which does
 * the parsing and closes the stream when it is done.
 */
package com.fs.bean.dba;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * schema configuration read from the XML that SchemaConfiguration.toXML() writes
 */
public class XmlSchemaConfiguration extends SchemaConfiguration {

	public void load(File file) throws Exception {
		if (file == null) return;
		load(new FileInputStream(file));
	}

	public void load(InputStream input) throws Exception {
		if (input == null) return;
		// Clearing happens before parsing, so a document that fails to parse leaves the
		// configuration empty.
		clear();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Nested table elements and other tags are ignored.
				if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("table")) {
					addElement(new TableElement((Element) child));
				}
			}
		} finally {
			input.close();
		}
	}
}
