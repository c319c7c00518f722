package com.fs.bean.dba;

import com.fs.bean.util.BeanUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A table element keeps the data about any selected table, its fields, and all other characteristic data identified by the table.
 * <b><code>TableElement</code></b> class represents all characteristics of a database table.
 */
public class TableElement implements Cloneable, Serializable
{
	/**
	 * <code>TableElement</code> class represents all characteristics of a database table and this is
	 * the table name. It is usually taken from the <i>table</i> element attribute named <i>name</i>.
	 * */
	private String name = null;

	/**
	 * <code>TableElement</code> class represents all characteristics of a database table and this is
	 * the table title as it would be displayed to user. It can be taken from the
	 * <i>table</i> element attribute named <i>title</i>
	 * */
	private String title = null;

	/**
	 * <code>TableElement</code> class represents all characteristics of a database table and this is
	 * the namespace of a database table.
	 * */
	private String pid = null;

	/**
	 * <code>TableElement</code> class represents all characteristics of a database table and this is the
	 * collection of <code>FieldElement</code> elements as database schema characteristics.
	 * */
	private List<FieldElement> fields = new ArrayList<FieldElement>();

	/**
	 * <code>TableElement</code> class represents all characteristics of a database table and this will be
	 * indicated as a database section that is to represent the belonging or membership of a database table.
	 * */
	private String section = null;

	/**
	 * <code>TableElement</code> class represents all characteristics of a database table and this can be user's
	 * preference option that will be set as a default depth of table or data retrieval.
	 * */
	private int chapter = 10;

/**
 * <code>TableElement()</code> constructor to make an empty instance of <code>TableElement</code> class
 */
	public TableElement() {}

/**
 * <code>TableElement()</code> constructor to make a structure of <code>TableElement</code> class from <i>root</i> element
 * and all its component elements
 */
	public TableElement(Element root)
	{
		init(root);
	}

/**
 * <code>addElement()</code> method inserts one <code>FieldElement</code> into field collection under this <i>table</i>.
 * @param el	a <code>FieldElement</code> element to be inserted element
 */
	public void addElement(FieldElement el)
	{
		// A null field is ignored and never takes a sequence number.
		if (el == null) return;
		// The list is created again if it is null, so this method works on any instance.
		if (fields == null) fields = new ArrayList<FieldElement>();

		fields.add(el);

		// Sequence numbers start at 1 and follow insertion order, so the third field added gets
		// seqno 3. After removeAllElements or initFields clears the list, numbering starts again
		// at 1.
		el.setSeqno(fields.size());
	}


/**
 * <code>createElement()</code> creates DOM object to represent all data in this <code>TableElement</code> class.
 * @return Element  this method returns DOM representation of <code>TableElement</code> element.
 */
	public Element createElement(Document doc)
		throws Exception
	{
		// Without a document no node can be built, so null is returned.
		if (doc == null) return null;

		Element result = doc.createElement("table");

		// Name and title become attributes only when set. Unset values are left out, not written
		// empty.
		if (name != null)
		{
			result.setAttribute("name", name);
		}

		if (title != null)
		{
			result.setAttribute("title", title);
		}

		Element element;
		Text text;

		if (pid != null)
		{
			element = doc.createElement("pid");
			text = doc.createTextNode(pid);
			element.appendChild(text);
			result.appendChild(element);
		}

		if (section != null)
		{
			element = doc.createElement("section");
			text = doc.createTextNode(section);
			element.appendChild(text);
			result.appendChild(element);
		}


		// Chapter is always written, even at its default of 10, because an int has no unset state.
		element = doc.createElement("chapter");
			text = doc.createTextNode(chapter +"");
			element.appendChild(text);
			result.appendChild(element);

		// The fields wrapper is always appended, even when empty. The child order pid, section,
		// chapter, fields is the one init reads back.
		Element fieldsElement = doc.createElement("fields");

		if (fields != null)
		{
			int isz = fields.size();

			for (int i = 0; i < isz ; i++)
			{
				FieldElement f = fields.get(i);
				// Null entries are skipped, so the output can hold fewer fields than the list.
				if (f != null)
				{
					element = f.createElement(doc);
					fieldsElement.appendChild(element);
				}
			}
		}

		result.appendChild(fieldsElement);
		return result;
	}

/**
 * <code>getChapter()</code> method returns a depth level as it was represented for a database table
 * @return chapter int  this method returns the depth level that has been set during initiation.
 */
	public int getChapter()
	{
		return chapter;
	}

/**
 * <code>getFieldByName()</code> method returns a <code>FieldElement</code> element from this <code>TableElement</code> class.
 * @param name String  it represents component field name of this <code>TableElement</code> element.
 * @return FieldElement  this method returns <code>FieldElement</code> element that was found or <code>null</code> if not found.
 */
	public FieldElement getFieldByName(String name)
	{
		if (name == null) return null;

		if (fields != null)
		{
			int isz = fields.size();
			for (int i = 0; i < isz ; i++)
			{
				FieldElement f = fields.get(i);
				if (f != null)
				{
					// The match ignores case and returns the earliest added field. With names that
					// differ only in case, the later field is never found.
					if (f.getName().equalsIgnoreCase(name))
					{
						return f;
					}
				}
			}
		}

		return null;
	}

/**
 * <code>getFields()</code> method returns a <code>List</code> collection that consists of data presented in
 * this <code>TableElement</code> class.
 * @return Collection  this method returns all <code>FieldElement</code> collected as <code>List</code> data.
 */
	public Collection getFields()
	{
		// This returns the internal list itself, so a caller's changes alter this table's fields
		// and their numbering.
		return fields;
	}

/**
 * <code>getName()</code> method returns a <i>name</i> value from this <code>TableElement</code> class.
 * @return String  this method returns a name string as it was represented for a table.
 */
	public String getName()
	{
		return name;
	}

/**
 * <code>getPid()</code> method returns a <i>pid</i> value from this <code>TableElement</code> class.
 * @return String  this method returns a name string as it was represented as a namespace for a table.
 */
	public String getPid()
	{
		return pid;
	}

/**
 * <code>getSection()</code> method returns a <i>section</i> string from this <code>TableElement</code> class.
 * @return String  this method returns a section string as it was represented for a table.
 */
	public String getSection()
	{
		return section;
	}

/**
 * <code>getTitle()</code> method returns a <i>title</i> string from this <code>TableElement</code> class.
 * @return String  this method returns a title string as it was represented for a table.
 */
	public String getTitle()
	{
		return title;
	}

/**
 * <code>init()</code> method initiates data of a <code>TableElement</code> element from <i>root</i> element.
 * @param root Element  a DOM element that must be mapped to <code>TableElement</code> element.
 */
	protected void init(Element root)
	{
		// Attributes are read first, then child elements in document order. If pid, section or
		// chapter is repeated, the later element wins. A second fields element replaces the first
		// list, because initFields clears it.
		initAttributes(root);
		NodeList children = root.getChildNodes();
		int isz = children.getLength();
		for (int i = 0; i < isz ; i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				if (child.getNodeName().equals("pid"))
				{
					// An empty element such as <pid/> has no child node and leaves the current
					// value unchanged.
					if (child.getFirstChild() != null)
					{
						// Only the first child node's value is taken. Text split by another node
						// is read only up to that node.
						setPid(child.getFirstChild().getNodeValue());
					}
				}
				else if (child.getNodeName().equals("chapter"))
				{
					if (child.getFirstChild() != null)
					{
						try
						{
							// Integer.parseInt rejects whitespace and non-digits, and the
							// exception is dropped. In that case chapter keeps its previous value,
							// which is 10 on a new instance. For example, "<chapter> 5 </chapter>"
							// leaves 10.
							int i_chapter = Integer.parseInt(child.getFirstChild().getNodeValue());
							setChapter(i_chapter);
						}
						catch(Exception e)
						{
						}
					}
				}
				else if (child.getNodeName().equals("section"))
				{
					if (child.getFirstChild() != null)
					{
						setSection(child.getFirstChild().getNodeValue());
					}
				}
				else if (child.getNodeName().equals("fields"))
				{
					// The cast holds because only element nodes reach this branch.
					initFields((Element) child);
				}
			}
		}
	}

/**
 * <code>initAttributes()</code> method initiates attributes of a <code>TableElement</code> element from <i>root</i> element.
 * @param root Element  a DOM element that must be mapped to <code>TableElement</code> element.
 */
	protected void initAttributes(Element root)
	{
		String attr;

		attr = root.getAttribute("name");
		// A missing or empty attribute leaves the current name or title unchanged.
		if (attr != null && !attr.equals("")) name = attr;

		attr = root.getAttribute("title");
		if (attr != null && !attr.equals("")) title = attr;
	}

/**
 * <code>initFields()</code> method clears all existing <code>FieldElement</code> data and insert new data from this <i>root</i>.
 * @param root Element  a DOM element that must be mapped to <code>FieldElement</code> element.
 */
	protected void initFields(Element root)
	{
		if (fields == null) fields = new Vector<FieldElement>();
		// Existing fields are dropped before reading, so calling init twice does not duplicate
		// fields.
		fields.clear();

		NodeList children = root.getChildNodes();
		int isz = children.getLength();
		for (int i = 0; i < isz ; i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				// Only field children become fields. Other elements and text nodes are skipped.
				if (child.getNodeName().equals("field"))
				{
					FieldElement t = new FieldElement((Element) child);
					addElement(t);
				}
			}
		}
	}

/**
 * <code>removeAllElements()</code> clears all data of field collection.
 */
	public void removeAllElements()
	{
		if (fields == null) return;
		fields.clear();
	}

/**
 * <code>setChapter()</code> method sets a depth level as it to be represented for the related table
 * @param chapter int  the new depth level.
 */
	public void setChapter(int chapter)
	{
		this.chapter = chapter;
	}

/**
 * <code>setName()</code> method sets a <i>name</i> value to this <code>TableElement</code> class.
 * @param name String  it represents the table name of this <code>TableElement</code> element.
 */
	public void setName(String name)
	{
		this.name = name;
	}

/**
 * <code>setPid()</code> method sets a <i>pid</i> value to this <code>TableElement</code> class.
 * @param pid String  it represents namespace string of this <code>TableElement</code> element.
 */
	public void setPid(String pid)
	{
		this.pid = pid;
	}

/**
 * <code>setSection()</code> method sets a <i>section</i> string to this <code>TableElement</code> class.
 */
	public void setSection(String section)
	{
		this.section = section;
	}

/**
 * <code>setTitle()</code> method sets a <i>title</i> string to this <code>TableElement</code> class.
 */
	public void setTitle(String title)
	{
		this.title = title;
	}

/**
 * <code>toXML()</code> returns a String that represents all data of this <code>TableElement</code> element.
 * @return String  this method returns XML representation of <code>TableElement</code> element.
 */
	public String toXML()
	{
		StringBuffer buf= new StringBuffer();
		// Unlike createElement, name and title are always written here, even when they are null.
		buf.append("<table name=\"" +BeanUtility.preserveXML(name) +"\" title=\"" +BeanUtility.preserveXML(title) +"\">\n");
		if (pid != null)
		{
			buf.append("<pid>" +BeanUtility.preserveXML(pid) +"</pid>\n");
		}
		if (section != null)
		{
			buf.append("<section>" +BeanUtility.preserveXML(section) +"</section>\n");
		}
		// The element order matches createElement, so either form can be read by init.
		buf.append("<chapter>" +chapter +"</chapter>\n");

		buf.append("<fields>\n");

		if (fields != null)
		{
			int isz = fields.size();
			for (int i = 0; i < isz ; i++)
			{
				FieldElement o = fields.get(i);
				if (o != null)
				{
					// Each field writes its own XML, including its trailing line break if it has
					// one.
					buf.append(o.toXML());
				}
			}
		}

		buf.append("</fields>\n");
		buf.append("</table>\n");
		return buf.toString();
	}
}
