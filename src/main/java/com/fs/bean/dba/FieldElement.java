/*
 * Holds the description of one field and moves it to and from XML. A FieldElement is filled
 * through its setters or from a DOM field element. When read from DOM, init reads the key and
 * showing attributes first, then each known child element by exact name. createElement writes the
 * values back as a DOM element and toXML as indented text. Both put key in an attribute and
 * showing in a child element, a shape init accepts. seqno exists only in memory, since neither the
 * reader nor the writers touch it.
 */
package com.fs.bean.dba;

import com.fs.bean.util.BeanUtility;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class FieldElement implements Cloneable, Serializable {
    /**
     * Each string field stays null until set; createElement omits a null one, while toXML writes
     * it as an empty element.
     */
    private String name = null;

    private String type = null;

    private String caption = null;

    private String picture = null;

    /**
     * Read only from the key attribute, never from a child element.
     */
    private boolean key = false;
    
    /**
     * decimal and size default to 0 and are always written, so an unset value appears as 0 in XML.
     */
    private int decimal = 0;

    private int size = 0;

    /**
     * Changed only through setSeqno and not part of any XML form.
     */
    private int seqno = 0;

    /**
     * filter, conditions, prefixed and suffixed are carried as given; nothing in this class checks
     * that they agree.
     */
    private boolean filter = false;

    private String conditions = null;

    private String prefixed = null;

    private String suffixed = null;

    /**
     * typing, selecting, querying and scripting are stored and written back as plain text without
     * being interpreted here.
     */
    private String typing = null;

    private String selecting = null;

    private String querying = null;
    
    private String scripting = null;
    
    /**
     * Can come from the showing attribute or a showing child element; the child is read after the
     * attributes, so it wins.
     */
    private boolean showing = false;

    public FieldElement() {

        super();
    }

    /**
     * root must not be null; anything absent from it keeps its default.
     */
    public FieldElement(Element root) {

        super();
        init(root);
    }

    /**
     * Only element children count, so whitespace text and comments between them are skipped;
     * unknown names are ignored, and a repeated element overwrites the earlier value.
     */
    protected void init(Element root) {

        initAttributes(root);
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("name")) {
                    // Only the first child node's value is taken; an empty element has no child
                    // and leaves the field unchanged.
                    if (child.getFirstChild() != null) {
                        setName(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("type")) {
                    if (child.getFirstChild() != null) {
                        setType(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("caption")) {
                    if (child.getFirstChild() != null) {
                        setCaption(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("picture")) {
                    if (child.getFirstChild() != null) {
                        setPicture(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("decimal")) {
                    // An empty element throws NullPointerException and non-numeric text throws
                    // NumberFormatException; both are printed and decimal keeps its value.
                    // Example: <decimal>2</decimal> sets 2, <decimal>two</decimal> leaves 0.
                    try {
                        setDecimal(Integer.parseInt(child.getFirstChild().getNodeValue()));
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                } else if (child.getNodeName().equals("size")) {
                    try {
                        setSize(Integer.parseInt(child.getFirstChild().getNodeValue()));
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                } else if (child.getNodeName().equals("filter")) {
                    // Boolean.valueOf gives true only for the text true in any letter case; any
                    // other text, such as yes or 1, sets false.
                    try {
                        setFilter(Boolean.valueOf(child.getFirstChild().getNodeValue()).booleanValue());
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                } else if (child.getNodeName().equals("conditions")) {
                    if (child.getFirstChild() != null) {
                        setConditions(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("prefixed")) {
                    if (child.getFirstChild() != null) {
                        setPrefixed(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("suffixed")) {
                    if (child.getFirstChild() != null) {
                        setSuffixed(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("showing")) {
                    // As with filter, an empty element is caught and leaves showing as it was.
                    try {
                        setShowing(Boolean.valueOf(child.getFirstChild().getNodeValue()).booleanValue());
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                } else if (child.getNodeName().equals("typing")) {
                    if (child.getFirstChild() != null) {
                        setTyping(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("selecting")) {
                    if (child.getFirstChild() != null) {
                        setSelecting(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("querying")) {
                    if (child.getFirstChild() != null) {
                        setQuerying(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("scripting")) {
                    if (child.getFirstChild() != null) {
                        setScripting(child.getFirstChild().getNodeValue());
                    }
                }
            }
        }
    }

    /**
     * getAttribute returns an empty string for a missing attribute, so an absent key or showing
     * keeps its current value instead of becoming false.
     */
    protected void initAttributes(Element root) {

        String attr = root.getAttribute("key");
        if (attr != null && !attr.equals("")) {
            key = Boolean.valueOf(attr).booleanValue();
        }
        attr = root.getAttribute("showing");
        if (attr != null && !attr.equals("")) {
            showing = Boolean.valueOf(attr).booleanValue();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {

        // Object.clone copies every field; all are primitives or Strings, so changing the copy
        // leaves the source untouched.
        try {
            return super.clone();
        } catch (CloneNotSupportedException x) {
            x.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when doc is null; doc only creates the nodes, and the returned element is not
     * attached to it.
     */
    public Element createElement(Document doc) throws Exception {

        if (doc == null) {
            return null;
        }
        Element result = doc.createElement("field");
        // key is always written, as the text true or false.
        result.setAttribute("key", key + "");
        if (name != null) {
            Element element = doc.createElement("name");
            Text text = doc.createTextNode(name);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (type != null) {
            Element element = doc.createElement("type");
            Text text = doc.createTextNode(type);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (caption != null) {
            Element element = doc.createElement("caption");
            Text text = doc.createTextNode(caption);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (picture != null) {
            Element element = doc.createElement("picture");
            Text text = doc.createTextNode(picture);
            element.appendChild(text);
            result.appendChild(element);
        }
        {
            // decimal, size, filter and showing are written even at their defaults, unlike the
            // string fields.
            Element element = doc.createElement("decimal");
            Text text = doc.createTextNode(decimal + "");
            element.appendChild(text);
            result.appendChild(element);
        }
        {
            Element element = doc.createElement("size");
            Text text = doc.createTextNode(size + "");
            element.appendChild(text);
            result.appendChild(element);
        }
        {
            Element element = doc.createElement("filter");
            Text text = doc.createTextNode(filter + "");
            element.appendChild(text);
            result.appendChild(element);
        }
        if (conditions != null) {
            Element element = doc.createElement("conditions");
            Text text = doc.createTextNode(conditions);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (prefixed != null) {
            Element element = doc.createElement("prefixed");
            Text text = doc.createTextNode(prefixed);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (suffixed != null) {
            Element element = doc.createElement("suffixed");
            Text text = doc.createTextNode(suffixed);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (typing != null) {
            Element element = doc.createElement("typing");
            Text text = doc.createTextNode(typing);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (selecting != null) {
            Element element = doc.createElement("selecting");
            Text text = doc.createTextNode(selecting);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (querying != null) {
            Element element = doc.createElement("querying");
            Text text = doc.createTextNode(querying);
            element.appendChild(text);
            result.appendChild(element);
        }
        if (scripting != null) {
            Element element = doc.createElement("scripting");
            Text text = doc.createTextNode(scripting);
            element.appendChild(text);
            result.appendChild(element);
        }
        {
            Element element = doc.createElement("showing");
            Text text = doc.createTextNode(showing + "");
            element.appendChild(text);
            result.appendChild(element);
        }
        // Children come in the order name, type, caption, picture, decimal, size, filter,
        // conditions, prefixed, suffixed, typing, selecting, querying, scripting, showing; init
        // does not depend on that order.
        return result;
    }

    /**
     * @return Returns the caption.
     */
    public String getCaption() {

        return caption;
    }

    /**
     * @return Returns the conditions.
     */
    public String getConditions() {
    
        return conditions;
    }
    
    /**
     * @return Returns the decimal.
     */
    public int getDecimal() {
    
        return decimal;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {

        return name;
    }

    /**
     * @return Returns the picture.
     */
    public String getPicture() {

        return picture;
    }

    /**
     * @return Returns the prefixed.
     */
    public String getPrefixed() {

        return prefixed;
    }

    /**
     * @return Returns the querying.
     */
    public String getQuerying() {

        return querying;
    }

    /**
     * @return Returns the scripting.
     */
    public String getScripting() {
    
        return scripting;
    }

    /**
     * @return Returns the selecting.
     */
    public String getSelecting() {

        return selecting;
    }

    /**
     * @return Returns the seqno.
     */
    public int getSeqno() {

        return seqno;
    }

    /**
     * @return Returns the size.
     */
    public int getSize() {

        return size;
    }

    /**
     * @return Returns the suffixed.
     */
    public String getSuffixed() {

        return suffixed;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {

        return type;
    }

    /**
     * @return Returns the typing.
     */
    public String getTyping() {

        return typing;
    }

    /**
     * @return Returns the filter.
     */
    public boolean isFilter() {

        return filter;
    }

    /**
     * @return Returns the key.
     */
    public boolean isKey() {

        return key;
    }

    /**
     * @return Returns the showing.
     */
    public boolean isShowing() {

        return showing;
    }

    /**
     * @param caption
     *            The caption to set.
     */
    public void setCaption(String caption) {

        this.caption = caption;
    }

    /**
     * @param conditions The conditions to set.
     */
    public void setConditions(String conditions) {
    
        this.conditions = conditions;
    }

    /**
     * @param decimal The decimal to set.
     */
    public void setDecimal(int decimal) {
    
        // No range check: any int, negative included, is stored and written as given.
        this.decimal = decimal;
    }

    /**
     * @param filter
     *            The filter to set.
     */
    public void setFilter(boolean filter) {

        this.filter = filter;
    }

    /**
     * @param key
     *            The key to set.
     */
    public void setKey(boolean key) {

        this.key = key;
    }

    /**
     * @param showing
     *            The showing to set.
     */
    public void setShowing(boolean showing) {

        this.showing = showing;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {

        this.name = name;
    }

    /**
     * @param picture
     *            The picture to set.
     */
    public void setPicture(String picture) {

        this.picture = picture;
    }

    /**
     * @param prefixed
     *            The prefixed to set.
     */
    public void setPrefixed(String prefixed) {

        this.prefixed = prefixed;
    }

    /**
     * @param querying
     *            The querying to set.
     */
    public void setQuerying(String querying) {

        this.querying = querying;
    }

    /**
     * @param scripting The scripting to set.
     */
    public void setScripting(String scripting) {
    
        this.scripting = scripting;
    }

    /**
     * @param selecting
     *            The selecting to set.
     */
    public void setSelecting(String selecting) {

        this.selecting = selecting;
    }

    /**
     * @param seqno
     *            The seqno to set.
     */
    public void setSeqno(int seqno) {

        // The only way seqno changes.
        this.seqno = seqno;
    }

    /**
     * @param size
     *            The size to set.
     */
    public void setSize(int size) {

        this.size = size;
    }

    /**
     * @param suffixed
     *            The suffixed to set.
     */
    public void setSuffixed(String suffixed) {

        this.suffixed = suffixed;
    }

    /**
     * @param type
     *            The type to set.
     */
    public void setType(String type) {

        this.type = type;
    }

    /**
     * @param typing
     *            The typing to set.
     */
    public void setTyping(String typing) {

        this.typing = typing;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {

        // Lists the fields after Object.toString's class-name-and-hash prefix; seqno is not
        // included.
        return super.toString() + "{name=" + name + ",type=" + type + ",caption=" + caption + ",picture=" + picture + ",key=" + key + ",decimal=" + decimal + ",size=" + size + ",filter=" + filter + ",conditions=" + conditions + ",prefixed=" + prefixed + ",suffixed=" + suffixed + ",typing=" + typing + ",selecting=" + selecting + ",showing=" + showing + ",typing=" + typing + ",querying=" + querying + ",scripting=" + scripting + "}";
    }

    /**
     * Produces the same shape as createElement but with every element present. A null string
     * becomes an empty element, which init skips, so a fresh FieldElement read from it keeps null.
     * String values pass through BeanUtility.preserveXML, while booleans and numbers are written
     * as they are.
     */
    public String toXML() {

        StringBuffer buf = new StringBuffer();
        // key goes in a double-quoted attribute on the field element.
        buf.append("<field key=\"" + key + "\">\n");
        buf.append("\t<name>" + (name == null ? "" : BeanUtility.preserveXML(name)) + "</name>\n");
        buf.append("\t<type>" + (type == null ? "" : BeanUtility.preserveXML(type)) + "</type>\n");
        buf.append("\t<caption>" + (caption == null ? "" : BeanUtility.preserveXML(caption)) + "</caption>\n");
        buf.append("\t<picture>" + (picture == null ? "" : BeanUtility.preserveXML(picture)) + "</picture>\n");
        buf.append("\t<decimal>" + decimal + "</decimal>\n");
        buf.append("\t<size>" + size + "</size>\n");
        buf.append("\t<filter>" + filter + "</filter>\n");
        buf.append("\t<conditions>" + (conditions == null ? "" : BeanUtility.preserveXML(conditions)) + "</conditions>\n");
        buf.append("\t<prefixed>" + (prefixed == null ? "" : BeanUtility.preserveXML(prefixed)) + "</prefixed>\n");
        buf.append("\t<suffixed>" + (suffixed == null ? "" : BeanUtility.preserveXML(suffixed)) + "</suffixed>\n");
        buf.append("\t<typing>" + (typing == null ? "" : BeanUtility.preserveXML(typing)) + "</typing>\n");
        buf.append("\t<selecting>" + (selecting == null ? "" : BeanUtility.preserveXML(selecting)) + "</selecting>\n");
        buf.append("\t<querying>" + (querying == null ? "" : BeanUtility.preserveXML(querying)) + "</querying>\n");
        buf.append("\t<scripting>" + (scripting == null ? "" : BeanUtility.preserveXML(scripting)) + "</scripting>\n");
        buf.append("\t<showing>" + showing + "</showing>\n");
        buf.append("</field>\n");
        return buf.toString();
    }
}
