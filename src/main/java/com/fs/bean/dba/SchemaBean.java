/*
 * Holds one table's column description, or a list of them as child elements, with every member
 * kept as a string, and turns that list into form field definitions. The command-line entry puts a
 * table name on a fresh bean and fills a GlobalBean with a section, program, user and the action
 * "collect". It passes both to TheTransportor.transport, then prints the affected count and each
 * child. getFields and getMapElements walk the children, which must be SchemaBean instances, and
 * parseDatatype maps a child's numeric JDBC type code to the type word used for a field.
 */
package com.fs.bean.dba;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class SchemaBean extends BeanSchema {
    /**
     * Parses the numeric strings in scale, size and column type; every caller here reads a null
     * result from it as 0.
     */
    BeanUtility util = new BeanUtility();

    public static void main(String[] args) {
        try {
            String section = "LOGON";
            String table = null;
            if (args.length > 0) {
                for (int i = 0, isz = args.length; i < isz; i++) {
                    String para = args[i];
                    // Each flag takes the next argument as its value when one exists, and a
                    // trailing flag with no value is ignored; the section defaults to LOGON.
                    if (para.equalsIgnoreCase("-ms")) {
                        if (args.length > i + 1)
                            section = args[i + 1];
                    } else if (para.equalsIgnoreCase("-table")) {
                        if (args.length > i + 1)
                            table = args[i + 1];
                    }
                }
                // Without -table nothing is fetched, and with no arguments at all only the usage
                // text is printed.
                if (table != null) {
                    SchemaBean fsSchemaBean = new SchemaBean();
                    fsSchemaBean.setTablename(table);
                    GlobalBean fsGlobalBean = new GlobalBean();
                    fsGlobalBean.setFsSection(section);
                    fsGlobalBean.setFsProg("tso001");
                    fsGlobalBean.setFsVar("fsUser", "tso");
                    fsGlobalBean.setFsAction("collect");
                    // The affected count and the child elements are read only after transport
                    // returns with this bean.
                    TheTransportor.transport(fsGlobalBean, fsSchemaBean);
                    int rows = fsSchemaBean.effectedTransactions();
                    System.out.println("effected " + rows + " rows.");
                    Enumeration fsElements = fsSchemaBean.elements();
                    if (fsElements != null)
                        while (fsElements.hasMoreElements()) {
                            System.out.println(fsElements.nextElement());
                        }
                } else
                    System.out.println("Table name is not specified");
            } else {
                System.out.println("USAGE : " + SchemaBean.class);
                System.out.println("\t-ms\tprivate db section");
                System.out.println("\t-table table name");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs after the catch as well, so the process ends with status 0 even when the fetch
        // failed.
        System.exit(0);
    }

    /**
     * Registers the eight members with their JDBC types; each getter and setter below uses one of
     * these names, so a renamed entry here must be renamed there too.
     */
    protected void initialize() {
        super.initialize();
        addSchema("tablename", Types.VARCHAR, "Table");
        addSchema("columnname", Types.VARCHAR, "Name");
        addSchema("columntype", Types.INTEGER, "Type");
        addSchema("columnsize", Types.INTEGER, "Size");
        addSchema("precision", Types.INTEGER, "Precision");
        addSchema("scale", Types.INTEGER, "Scale");
        addSchema("keyfield", Types.VARCHAR, "Key");
        addSchema("section", Types.VARCHAR, "Section");
    }

    public String fetchVersion() {
        return
            super.fetchVersion() +
            SchemaBean.class + "=$Revision$\n";
    }

    /**
     *
     * @return the value of columnname
     */
    public String getColumnname() {
        return getMember("columnname");
    }

    /**
     *
     * @return the value of columnsize
     */
    public String getColumnsize() {
        return getMember("columnsize");
    }

    /**
     *
     * @return the value of columntype
     */
    public String getColumntype() {
        return getMember("columntype");
    }

    /**
     * Returns the children's column names in enumeration order, or an empty array when there are
     * none; every child must be a SchemaBean or the cast throws ClassCastException.
     */
    public String[] getFields() {
        Vector fs_vector = new Vector();
        Enumeration fsElements = elements();
        if (fsElements != null)
            while (fsElements.hasMoreElements()) {
                SchemaBean fsSchema = (SchemaBean) fsElements.nextElement();
                fs_vector.addElement(fsSchema.getColumnname());
            }
        String[] result = new String[fs_vector.size()];
        fs_vector.toArray(result);
        return result;
    }

    /**
     *
     * @return the value of keyfield
     */
    public String getKeyfield() {
        return getMember("keyfield");
    }

    /**
     * Builds a map from sequence number to FieldElement with one entry per child column, iterated
     * in number order because it is a TreeMap. Children are numbered from 1 in enumeration order,
     * so three columns unknown to table get keys 1, 2 and 3. A field that table already defines
     * under the same column name is reused as it stands, and a null table means every field is
     * built new.
     */
    public Map getMapElements(TableElement table) throws Exception {
        Map result = new TreeMap();
        Enumeration fsSchemaElements = elements();
        if (fsSchemaElements != null) {
            int fs_seqno = 0;
            while (fsSchemaElements.hasMoreElements()) {
                SchemaBean fsSchema = (SchemaBean) fsSchemaElements.nextElement();
                FieldElement fs_field;
                fs_seqno++;
                fs_field = table == null ? null : table.getFieldByName(fsSchema.getColumnname());
                // New fields take the column name as caption and an empty picture, and a scale
                // parsed as 2 gives 2 decimals, while a null parse result gives 0.
                if (fs_field == null) {
                    fs_field = new FieldElement();
                    fs_field.setSeqno(fs_seqno);
                    fs_field.setName(fsSchema.getColumnname());
                    fs_field.setCaption(fs_field.getName());
                    BigDecimal big = util.parseBigDecimal(fsSchema.getScale());
                    fs_field.setDecimal(big == null ? 0 : big.intValue());
                    fs_field.setPicture("");
                    fs_field.setKey(fsSchema.isKeyfield());
                    fs_field.setType(fsSchema.parseDatatype());
                }
                // This also runs for reused fields, so a field from table without a positive size
                // takes the column size from this child.
                if (fs_field.getSize() <= 0) {
                    BigDecimal big = util.parseBigDecimal(fsSchema.getColumnsize());
                    fs_field.setSize(big == null ? 0 : big.intValue());
                }
                // A reused field is keyed by its own sequence number rather than fs_seqno, so two
                // fields sharing a number leave only the later one in the map.
                result.put(new Integer(fs_field.getSeqno()), fs_field);
            }
            return result;
        }
        return result;
    }

    /**
     *
     * @return the value of precision
     */
    public String getPrecision() {
        return getMember("precision");
    }

    /**
     *
     * @return the value of scale
     */
    public String getScale() {
        return getMember("scale");
    }

    /**
     *
     * @return the value of section
     */
    public String getSection() {
        return getMember("section");
    }

    /**
     *
     * @return the value of tablename
     */
    public String getTablename() {
        return getMember("tablename");
    }

    /**
     *
     * @return the value of keyfield
     */
    public boolean isKeyfield() {
        // Boolean.valueOf gives true only for the text "true" in any letter case; null or any
        // other text, such as "1", gives false.
        return Boolean.valueOf(getKeyfield());
    }

    /**
     * Returns 0 when the member is null or the parse yields null; a value parsed as 12.7 would
     * become 12, because intValue drops the fraction.
     */
    public int parseColumntype() {
        if (getColumntype() == null) return 0;
        BigDecimal big = util.parseBigDecimal(getColumntype());
        return big == null ? 0 : big.intValue();
    }

    /**
     * Returns an empty string only when the type member is null, and otherwise one of string,
     * integer, decimal, date, time, timestamp or text. For example "4" is Types.INTEGER and gives
     * "integer", "-5" is BIGINT and gives "decimal", and BLOB gives "text".
     */
    public String parseDatatype() {
        if (getColumntype() == null)
            return "";
        int type = parseColumntype();
        switch (type) {
            case Types.BIT :
                return "string";
            case Types.BIGINT :
                return "decimal";
            case Types.BLOB :
                return "text";
            case Types.CHAR :
                return "string";
            case Types.CLOB :
                return "text";
            case Types.DATE :
                return "date";
            case Types.DECIMAL :
                return "decimal";
            case Types.DOUBLE :
                return "decimal";
            case Types.FLOAT :
                return "decimal";
            case Types.INTEGER :
                return "integer";
            case Types.LONGNVARCHAR :
                return "text";
            case Types.LONGVARBINARY :
                return "text";
            case Types.LONGVARCHAR :
                return "text";
            case Types.NCLOB :
                return "text";
            case Types.NUMERIC :
                return "decimal";
            case Types.REAL :
                return "decimal";
            case Types.SMALLINT :
                return "integer";
            case Types.SQLXML :
                return "text";
            case Types.TIME :
                return "time";
            case Types.TIMESTAMP :
                return "timestamp";
            case Types.TINYINT :
                return "integer";
            case Types.VARCHAR :
                return "string";
        }
        // Any code not listed falls back to string, including the 0 that parseColumntype returns
        // when parsing gives null.
        return "string";
    }

    /**
     *
     * @param newColumnname the new value of columnname
     */
    public void setColumnname(String newColumnname) {
        setMember("columnname", newColumnname);
    }

    /**
     *
     * @param newColumnsize the new value of columnsize
     */
    public void setColumnsize(String newColumnsize) {
        setMember("columnsize", newColumnsize);
    }

    /**
     *
     * @param newColumntype the new value of columntype
     */
    public void setColumntype(String newColumntype) {
        setMember("columntype", newColumntype);
    }

    /**
     *
     * @param newKeyfield the new value of keyfield
     */
    public void setKeyfield(String newKeyfield) {
        setMember("keyfield", newKeyfield);
    }

    /**
     *
     * @param newPrecision the new value of precision
     */
    public void setPrecision(String newPrecision) {
        setMember("precision", newPrecision);
    }

    /**
     *
     * @param newScale the new value of scale
     */
    public void setScale(String newScale) {
        setMember("scale", newScale);
    }

    /**
     *
     * @param newSection the new value of section
     */
    public void setSection(String newSection) {
        setMember("section", newSection);
    }

    /**
     *
     * @param newTablename the new value of tablename
     */
    public void setTablename(String newTablename) {
        setMember("tablename", newTablename);
    }

}
