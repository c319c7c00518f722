/*
 * Declares a single callback that takes a CustomBean and returns nothing.
 */
package com.fs.bean.dba;

public interface InitialSchemaInterface {

	void initialSchema(CustomBean bean);
}
