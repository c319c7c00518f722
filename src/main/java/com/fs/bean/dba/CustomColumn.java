package com.fs.bean.dba;

/**
 * <p>CustomColumn: custom database column definition</p>
 * 
 *
 */
public class CustomColumn {

    /**
     * Name and type can change after construction; keyField starts false and only setKeyField
     * changes it.
     */
    private String columnName = null;

    private int columnType = 0;
    
    private boolean keyField = false;

    /**
     * @param cn column name
     * @param ct column type
     */
    public CustomColumn(String cn, int ct) {
        this.setColumnName(cn);
        this.setColumnType(ct);
    }

    /**
     * @param columnName
     *            The columnName to set.
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return Returns the columnName.
     */
    public String getColumnName() {
        return this.columnName;
    }

    /**
     * @param columnType The columnType to set.
     */
    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    /**
     * @return Returns the columnType.
     */
    public int getColumnType() {
        return this.columnType;
    }

    /**
     * @return true if is key field
     */
    public boolean isKeyField(){
    		return this.keyField;
    }
    
    /**
     * <b>Set the field as a key field</b>
     * @param isKeyField
     */
    public void setKeyField(boolean isKeyField){
    		this.keyField=isKeyField;
    }
} // end class
