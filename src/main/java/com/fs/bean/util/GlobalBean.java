/*
 * Carries the context of one transport run: section, program and action strings, a map of named
 * string variables, and the exception recorded during the run. Callers fill it before a run and
 * read it afterwards; its setters do no checking.
 */
package com.fs.bean.util;

import java.util.HashMap;
import java.util.Map;

/**
 * GlobalBean: the running program's context: section, program, action, variables and
 * the exception raised while running it.
 */
public class GlobalBean {

	private String fsSection;
	private String fsProg;
	private String fsAction;
	/**
	 * Starts empty. A null name is ignored on write and gives null on read, so an absent variable
	 * and a null-valued one look the same.
	 */
	private Map<String, String> fsVars = new HashMap<String, String>();
	private Throwable exception;

	public String getFsSection() {
		return fsSection;
	}

	public void setFsSection(String fsSection) {
		this.fsSection = fsSection;
	}

	public String getFsProg() {
		return fsProg;
	}

	public void setFsProg(String fsProg) {
		this.fsProg = fsProg;
	}

	public String getFsAction() {
		return fsAction;
	}

	public void setFsAction(String fsAction) {
		this.fsAction = fsAction;
	}

	public String getFsVar(String name) {
		if (name == null) return null;
		return fsVars.get(name);
	}

	public void setFsVar(String name, String value) {
		if (name == null) return;
		fsVars.put(name, value);
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	/**
	 * True once an exception is set.
	 */
	public boolean isException() {
		return exception != null;
	}
}
