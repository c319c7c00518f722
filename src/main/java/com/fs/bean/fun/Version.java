/*
 * Reports this package's change log and revision: fetchDefinition builds a multi-line log headed
 * by the class name, fetchVersion appends this class's revision line to the text the superclass
 * returns, and main prints both.
 */
package com.fs.bean.fun;

import com.fs.dev.version.VersionAdapter;

/**
 * Class display and store the system version
 */
public class Version extends VersionAdapter
{
	/**
	 * Ignores its arguments and writes the definition before the version to standard output.
	 */
	public static void main(String args[])
	{
		Version version = new Version();
		System.out.println(version.fetchDefinition());
		System.out.println(version.fetchVersion());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fs.dev.version.VersionAdapter#fetchDefinition()
	 */
	public String fetchDefinition()
	{
		// Definition String
		StringBuffer buffer = new StringBuffer();
		// Definition
		buffer.append(Version.class + "\n");
		// Each entry starts with a revision tag and a colon, and tab-indented dash lines continue
		// the entry above them; the newest tag here matches the one in fetchVersion, so a new
		// entry should update both.
		buffer.append("FS-20120817-164500 : Start version definition.\n");
		buffer.append("	- Support calculate interactive scripts on all calculator classes.\n");
		buffer.append("FS-20180126-094000 : AgeCalculator compute age with deterimination on thai year too.\n");
		buffer.append("FS-20180130-112000 : BMICalculator compute bmi class added.\n");
		// Return definition
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion()
	{
		// Version String
		return super.fetchVersion() + Version.class + "=$Revision: FS-20180130-112000 $\n";
	}
}
