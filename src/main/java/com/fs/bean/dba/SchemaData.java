/*
 * Reads a table's column layout from a JDBC connection and stores one child bean per column,
 * holding name, type code, size, precision, scale and a primary key flag. collect gathers the
 * primary key names first and then lists the columns from DatabaseMetaData. Only when that yields
 * no column, or fails, does it read the result metadata of a select on the table. The command-line
 * entry opens a connection for a section, initialises the bean with a GlobalBean whose action is
 * "collect", calls execute and prints the children.
 */
package com.fs.bean.dba;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.util.GlobalBean;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class SchemaData extends BeanData {

    public static void main(String[] args) {
        // Declared outside the try so that the finally block can close it whatever happens.
        Connection connection = null;
        try {
            String section = "LOGON";
            String table = null;
            if (args.length > 0) {
                for (int i = 0, isz = args.length; i < isz; i++) {
                    String para = args[i];
                    if (para.equalsIgnoreCase("-ms")) {
                        if (args.length > i + 1)
                            section = args[i + 1];
                    } else if (para.equalsIgnoreCase("-table")) {
                        if (args.length > i + 1)
                            table = args[i + 1];
                    }
                }
                if (table != null) {
                    GlobalBean fsGlobalBean = new GlobalBean();
                    fsGlobalBean.setFsSection(section);
                    fsGlobalBean.setFsProg("sche001");
                    fsGlobalBean.setFsVar("fsUser", "tso");
                    fsGlobalBean.setFsAction("collect");

                    connection = getNewConnection(section, false);
                    SchemaData s = new SchemaData();
                    s.setTablename(table);
                    s.init(fsGlobalBean);
                    int rows = s.execute(connection);
                    System.out.println("effected " + rows + " rows.");
                    Enumeration en = s.childElements();
                    if (en != null)
                        while (en.hasMoreElements()) {
                            System.out.println(en.nextElement());
                        }
                } else
                    System.out.println("Table name is not specified");
            } else {
                System.out.println("USAGE : " + SchemaData.class);
                System.out.println("\t-ms\tprivate db section");
                System.out.println("\t-table table name");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // For SQL failures the driver's vendor error code is printed as well.
            if (ex instanceof SQLException)
            	System.out.println("ERROR CODE : " + ((SQLException)ex).getErrorCode());
        } finally {
            try { if (connection != null) connection.close(); } catch (Exception e) {}
        }
    }

    /**
     * Each member is registered with its JDBC type and mapped to a field of the same name, which
     * is the name obtain looks up. Here keyfield is typed BIT, and section is registered with an
     * extra true argument.
     */
    protected void initialize() {
        super.initialize();
        addSchema("tablename", Types.VARCHAR);
        addSchema("columnname", Types.VARCHAR);
        addSchema("columntype", Types.INTEGER);
        addSchema("columnsize", Types.INTEGER);
        addSchema("precision", Types.INTEGER);
        addSchema("scale", Types.INTEGER);
        addSchema("keyfield", Types.BIT);
        map("tablename", "tablename");
        map("columnname", "columnname");
        map("columntype", "columntype");
        map("columnsize", "columnsize");
        map("precision", "precision");
        map("scale", "scale");
        map("keyfield", "keyfield");
        addSchema("section", Types.VARCHAR, true);
        map("section", "section");
    }

    /**
     * Returns the column count and leaves one child per column. Key names are gathered first so
     * that each column can be flagged as it is added; a failure there is only printed, and then no
     * column is flagged.
     */
    public int collect(Connection connection) throws Exception {
        removeAlls();
        Hashtable khat = new Hashtable();
        System.out.println("table name is : " + getTablename());
        ResultSet krs = null;
        try {
            DatabaseMetaData dmet = connection.getMetaData();
            // Uses the connection's catalog and no schema filter, so same-named tables in several
            // schemas all add key names.
            krs = dmet.getPrimaryKeys(
                connection.getCatalog(),
                null,
                getTablename());
            while (krs.next()) {
                String colname = krs.getString("COLUMN_NAME");
                khat.put(colname, colname);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (krs != null)
                krs.close();
        }
        int colcount = 0;
        ResultSet crs = null;
        try {
            DatabaseMetaData dmet = connection.getMetaData();
            // A null column pattern lists every column; the table name is also a pattern, in which
            // '_' matches any one character and '%' any run of characters.
            crs = dmet.getColumns(
                connection.getCatalog(),
                null,
                getTablename(),
                null);
            while (crs.next()) {
                colcount++;
                String colname = crs.getString("COLUMN_NAME");
                int size = crs.getInt("COLUMN_SIZE");
                SchemaData aSchemaData = new SchemaData();
                aSchemaData.setColumnname(colname);
                aSchemaData.setColumntype(crs.getInt("DATA_TYPE"));
                aSchemaData.setColumnsize(size);
                // COLUMN_SIZE is used for both size and precision, and DECIMAL_DIGITS for scale.
                aSchemaData.setPrecision(size);
                aSchemaData.setScale(crs.getInt("DECIMAL_DIGITS"));
                if (khat.get(colname) != null)
                    aSchemaData.setKeyfield(true);
                add(aSchemaData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Resetting the count makes the fallback below run, and any children added before the
            // failure stay in the list.
            colcount = 0;
        } finally {
            if (crs != null)
                crs.close();
        }
        // Fallback for when the metadata gave no column: the columns are read from the result
        // metadata of a select on the whole table.
        if (colcount <= 0) {
            String tablename = getTablename();
            // The name is joined into the query text, so only a name that passes isTableName is
            // used; any other name raises SQLException.
            if (!isTableName(tablename, connection.getMetaData()))
                throw new SQLException("Invalid table name : " + tablename);
            String sql = "select * from " + tablename;
            System.out.println("get result set meta data : " + sql);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            try {
                ResultSetMetaData met = rs.getMetaData();
                colcount = met.getColumnCount();
                for (int i = 1; i <= colcount; i++) {
                    String colname = met.getColumnName(i);
                    String label = met.getColumnLabel(i);
                    // A non-blank label that differs from the column name, as with an alias,
                    // replaces it, and key matching then uses that label.
                    if (label != null &&
                        label.trim().length() > 0 &&
                        !colname.equals(label))
                        colname = label;
                    SchemaData aSchemaData = new SchemaData();
                    aSchemaData.setColumnname(colname);
                    aSchemaData.setColumntype(met.getColumnType(i));
                    // Size here is the display size, while precision and scale come from their own
                    // metadata calls.
                    aSchemaData.setColumnsize(met.getColumnDisplaySize(i));
                    aSchemaData.setPrecision(met.getPrecision(i));
                    aSchemaData.setScale(met.getScale(i));
                    if (khat.get(colname) != null)
                        aSchemaData.setKeyfield(true);
                    add(aSchemaData);
                }
            } finally {
                // Closing the statement also closes its result set, and doing it in finally covers
                // a column call that throws.
                rs.getStatement().close();
            }
            return colcount;
        } else
            return colcount;
    }

    /**
     * Accepts a non-blank name made only of letters, digits, '_', '.' and the driver's extra name
     * characters; "app.orders" passes, while "app orders" fails at the space.
     */
    private static boolean isTableName(String name, DatabaseMetaData dmet) throws SQLException {
        if (name == null || name.trim().length() == 0)
            return false;
        String extra = dmet.getExtraNameCharacters();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.'
                && (extra == null || extra.indexOf(c) < 0))
                return false;
        }
        return true;
    }

    public int delete(Connection connection) throws Exception {
        return 0;
    }

    public String fetchVersion() {
        return
            super.fetchVersion() +
            SchemaData.class + "=$Revision$\n";
    }

    /**
     *
     * @return the value of columnname
     */
    public String getColumnname() {
        return getString("columnname");
    }

    /**
     *
     * @return the value of columnsize
     */
    public int getColumnsize() {
        return getInt("columnsize");
    }

    /**
     *
     * @return the value of columntype
     */
    public int getColumntype() {
        return getInt("columntype");
    }

    /**
     *
     * @return the value of precision
     */
    public int getPrecision() {
        return getInt("precision");
    }

    /**
     *
     * @return the value of scale
     */
    public int getScale() {
        return getInt("scale");
    }

    /**
     *
     * @return the value of section
     */
    public String getSection() {
        return getString("section");
    }

    /**
     *
     * @return the value of tablename
     */
    public String getTablename() {
        return getString("tablename");
    }

    public int insert(Connection connection) throws Exception {
        return 0;
    }

    /**
     *
     * @return the value of keyfield
     */
    public boolean isKeyfield() {
        return getBoolean("keyfield");
    }

    /**
     * Copies table name, column name, type, key flag and section from bean, each read under its
     * mapped field name; size, precision and scale are not copied, and a null bean goes straight
     * to the superclass.
     */
    public boolean obtain(BeanSchemaInterface bean) throws Exception {
        if (bean == null)
            return super.obtain(bean);
        setTablename(bean.getFieldByName(mapper("tablename")).asString());
        setColumnname(bean.getFieldByName(mapper("columnname")).asString());
        setColumntype(bean.getFieldByName(mapper("columntype")).asInt());
        setKeyfield(bean.getFieldByName(mapper("keyfield")).asBoolean());
        setSection(bean.getFieldByName(mapper("section")).asString());
        return super.obtain(bean);
    }

    public int retrieve(Connection connection) throws Exception {
        return 0;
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
    public void setColumnsize(int newColumnsize) {
        setMember("columnsize", newColumnsize);
    }

    /**
     *
     * @param newColumntype the new value of columntype
     */
    public void setColumntype(int newColumntype) {
        setMember("columntype", newColumntype);
    }

    /**
     *
     * @param newKeyfield the new value of keyfield
     */
    public void setKeyfield(boolean newKeyfield) {
        setMember("keyfield", newKeyfield);
    }

    /**
     *
     * @param newPrecision the new value of precision
     */
    public void setPrecision(int newPrecision) {
        setMember("precision", newPrecision);
    }

    /**
     *
     * @param newScale the new value of scale
     */
    public void setScale(int newScale) {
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

    public int update(Connection connection) throws Exception {
        return 0;
    }

}
