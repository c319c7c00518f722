package com.fs.bean.dba;

/**
 * A default adapter for InitialSchemaInterface.
 */
public class InitialSchemaAdapter implements InitialSchemaInterface {

    /* (non-Javadoc)
     * @see com.fs.bean.dba.InitialSchemaInterface#initialSchema(com.fs.bean.dba.CustomBean)
     */
    public void initialSchema(CustomBean bean) {
    }

}
