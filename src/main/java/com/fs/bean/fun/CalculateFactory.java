/*
 * Creates calculators by class name through reflection. Callers either pass ready CalField objects
 * or plain names and ids, which the second overload wraps before delegating to the first. main
 * builds a sample calculator and prints its generated script.
 */
package com.fs.bean.fun;

import java.lang.reflect.Constructor;
import java.sql.Types;

public class CalculateFactory {
	/**
	 * Only static factory methods are offered, so no instance is needed.
	 */
	private CalculateFactory() {
	}

	public static CalculateInterface getInstance(String className, CalField verifier,
			CalField fielder, CalField... parameters) throws Exception {
		// The class must declare a public constructor taking (CalField, CalField, CalField[]);
		// otherwise getConstructor throws, and a class that does not implement CalculateInterface
		// fails at the cast.
		Class clazz = Class.forName(className);
		Constructor cons = clazz.getConstructor(CalField.class, CalField.class,
				CalField[].class);
		return (CalculateInterface) cons.newInstance(verifier, fielder, parameters);
	}

	public static CalculateInterface getInstance(String className, String verifyName,
			String verifyId, String fieldName, String fieldId, String... parameterNames)
			throws Exception {
		CalField[] parameters = null;
		// A null name list passes a null parameter array on to the constructor.
		if (parameterNames != null) {
			parameters = new CalField[parameterNames.length];
			for (int i = 0; i < parameterNames.length; i++) {
				parameters[i] = new CalField(parameterNames[i]);
			}
		}
		return getInstance(className, new CalField(verifyName, verifyId), new CalField(fieldName,
				fieldId), parameters);
	}

	public static void main(String[] args) {
		try {
			String cname = "com.fs.bean.fun.AgeCalculator";

			String vname = "birthday";
			String vid = "birthday";

			String fname = "agestatus";
			String fid = "agestatus";

			if (args.length > 0) {
				cname = args[0];
			}
			CalField[] parameters = { new CalField("years", "years", Types.VARCHAR, "Years"),
					new CalField("month", "month", Types.VARCHAR, "Months"),
					new CalField("days", "day", Types.VARCHAR, "Days") };
			CalculateInterface ci = CalculateFactory.getInstance(cname, new CalField(vname, vid),
					new CalField(fname, fid), parameters);
			System.out.println("class instance = " + ci);
			System.out.println("script = " + ci.createScripts());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
