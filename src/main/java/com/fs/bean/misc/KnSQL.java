package com.fs.bean.misc;

/**
 * KnSQL: the ExecuteStatement of an owner.
 */
public class KnSQL extends ExecuteStatement {

	public KnSQL(Object owner) {
		super(owner);
	}
}
