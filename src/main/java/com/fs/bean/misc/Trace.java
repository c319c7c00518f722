package com.fs.bean.misc;

/**
 * Trace: one line of messages on standard output.
 */
public class Trace {

	/**
	 * Prints the messages joined by a space; a first object that is not a String, followed by
	 * others, is written as its class simple name and ':'.
	 */
	public static void info(Object... messages) {
		StringBuffer buffer = new StringBuffer();
		if (messages != null) {
			for (int i = 0; i < messages.length; i++) {
				Object message = messages[i];
				if (i > 0) buffer.append(" ");
				if (i == 0 && messages.length > 1 && message != null && !(message instanceof String)) {
					buffer.append(message.getClass().getSimpleName()).append(":");
				} else {
					buffer.append(message);
				}
			}
		}
		System.out.println(buffer.toString());
	}
}
