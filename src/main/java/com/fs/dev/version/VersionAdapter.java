package com.fs.dev.version;

/**
 * VersionAdapter: the version and the definition of a package, each subclass appending its own lines.
 */
public class VersionAdapter {

	public String fetchVersion() {
		// Names VersionAdapter itself, not the runtime class, so a subclass calling this still
		// gets this line. Class.toString supplies the "class " prefix.
		return VersionAdapter.class + "=$Revision: FS-20120817-164500 $\n";
	}

	public String fetchDefinition() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(VersionAdapter.class + "\n");
		buffer.append("FS-20120817-164500 : Start version definition, the base of the version classes.\n");
		return buffer.toString();
	}
}
