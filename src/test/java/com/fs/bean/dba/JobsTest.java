/*
 * End-to-end tests of the main methods and transport runs of the com.fs.bean.dba programs. Each
 * test checks both what is printed and the rows read back over a direct JDBC connection to the
 * test database. main() captures a main's output in this JVM, while child() runs it in a new JVM
 * for mains that end the process. sql() reads or changes rows directly, and all() pulls regex
 * groups out of output for list comparison. Tests write rows under distinctive keys and delete
 * them in finally blocks; withoutSettings saves and restores a table's tdbam and tdbad rows around
 * a job that replaces them.
 */
package com.fs.bean.dba;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.fun.CalculateFactory;
import com.fs.bean.fun.Version;
import com.fs.bean.util.GlobalBean;
import java.io.*;
import java.nio.file.*;
import java.sql.*;
import java.time.*;
import java.util.*;
import java.util.regex.*;
import org.junit.jupiter.api.Test;

class JobsTest {
	/**
	 * Lets the lambdas given to withoutSettings throw checked exceptions, which Runnable would not
	 * allow.
	 */
	interface Job { void run() throws Exception; }

	/** What a main prints (out and err). */
	static String main(Class<?> c, String... args) throws Exception {
		// Out and err share one buffer so their lines stay interleaved in print order. The
		// originals are restored in finally even when main throws. The (Object) cast passes the
		// array as the single String[] argument instead of spreading it as varargs.
		PrintStream o = System.out, e = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(buf, true);
		System.setOut(p); System.setErr(p);
		try { c.getMethod("main", String[].class).invoke(null, (Object) args); } finally { System.setOut(o); System.setErr(e); }
		return buf.toString();
	}

	/** Output of a child JVM (for mains that call System.exit): JVM options, class, arguments. */
	static String child(String... args) throws Exception {
		// Uses the same java binary and class path as this test. The args follow -cp directly, so
		// they may begin with -D options before the class name. Error output is merged into
		// standard output, and all of it is read before waitFor so that the child never blocks on
		// a full pipe.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
		Collections.addAll(cmd, args);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String s = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return s;
	}

	/**
	 * Opens a fresh connection for each call and binds the arguments by position starting at 1.
	 * execute() returns true only when there is a result set, so updates and deletes return an
	 * empty list. Values stay as JDBC objects, so the toString comparisons below see numerics as
	 * plain digits and dates in ISO form.
	 */
	static List<List<Object>> sql(String sql, Object... ps) throws SQLException {
		List<List<Object>> r = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/backend", "postgres", "")) {
			PreparedStatement st = c.prepareStatement(sql);
			for (int i = 0; i < ps.length; i++) st.setObject(i + 1, ps[i]);
			for (ResultSet rs = st.execute() ? st.getResultSet() : null; rs != null && rs.next();) {
				List<Object> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getObject(i));
				r.add(row);
			}
		}
		return r;
	}

	/**
	 * Collects group 1 of every match in order, so each regex passed here needs exactly one
	 * capturing group of interest.
	 */
	static List<String> all(String regex, String text) {
		List<String> r = new ArrayList<>();
		for (Matcher m = Pattern.compile(regex).matcher(text); m.find();) r.add(m.group(1));
		return r;
	}

	@Test
	void version() throws Exception {
		// Version's main prints its own definition first, followed by the revision lines of both
		// Version and its VersionAdapter parent.
		String s = main(Version.class);
		assertTrue(s.startsWith("class com.fs.bean.fun.Version\nFS-20120817-164500 : Start version definition.")
				&& s.contains("\nclass com.fs.dev.version.VersionAdapter=$Revision")
				&& s.contains("\nclass com.fs.bean.fun.Version=$Revision: FS-20180130-112000 $"), s);
	}

	@Test
	void createId() throws Exception {
		// With no setting, the id is all digits and at least 17 long, and a second createID
		// differs. With CREATE_UUID set to true it must be a canonical UUID, which UUID.fromString
		// round-trips to the same string. The property is cleared in finally so later tests see
		// the default again.
		String id = main(DBAUtility.class).trim();
		assertTrue(id.matches("\\d{17,}"), id);
		assertNotEquals(id, DBAUtility.createID());
		System.setProperty("CREATE_UUID", "true");
		try {
			String u = main(DBAUtility.class).trim();
			assertEquals(u, UUID.fromString(u).toString());
		} finally {
			System.clearProperty("CREATE_UUID");
		}
	}

	@Test
	void schemaConfigurationXml() throws Exception {
		String s = main(SchemaConfiguration.class);
		assertTrue(s.contains("<config>\n<table name=\"testing\" title=\"Testing Information System\">")
				&& s.contains("<caption>Account No.</caption>") && s.trim().endsWith("</config>"), s);
		// The regex captures a field's key attribute or a name element, so the list alternates key
		// flag and field name.
		assertEquals("[true, myaccount, false, mytranstype]", all("(?:<field key=\"|<name>)(\\w+)", s).toString());
	}

	/** The bean as EntityBean.main builds it (mktid JOBS4), transported with the action. */
	static EntityBean tso(String action, String share, String price) throws Exception {
		// share null with mktid as the filter gives a collect of every JOBS4 row. price null gives
		// a key-only bean for retrieve or delete. Dates are given in dd/MM/yyyy screen form.
		EntityBean b = new EntityBean();
		b.setTable("tso");
		b.addSchema("mktid", Types.VARCHAR); b.addSchema("share", Types.VARCHAR);
		b.addSchema("price", Types.DECIMAL); b.addSchema("unit", Types.DECIMAL);
		b.addSchema("effdate", Types.DATE); b.addSchema("remark", Types.VARCHAR);
		b.setString("mktid", "JOBS4");
		if (share != null) b.setString("share", share);
		if (price != null) { b.setString("price", price); b.setString("unit", "1200"); b.setString("effdate", "01/07/2017"); }
		b.setKeyfield("mktid", "share"); b.setFilterfield("mktid");
		GlobalBean g = new GlobalBean();
		g.setFsSection("LOGON"); g.setFsProg("tso001"); g.setFsVar("fsUser", "tso"); g.setFsAction(action);
		TheTransportor.transport(g, b);
		return b;
	}

	@Test
	void entityBeanThroughTransportor() throws Exception {
		String q = "select share, price, effdate from tso where mktid='JOBS4' order by share";
		try {
			assertEquals(1, tso("insert", "BBL", "12345").effectedTransactions());
			assertEquals("[[BBL, 12345, 2017-07-01]]", sql(q).toString());
			// PTT is inserted behind the bean's back so that the later update and delete can be
			// shown to leave it alone, while collect must still find it.
			sql("insert into tso(mktid,share,price) values('JOBS4','PTT',1)");
			EntityBean b = tso("retrieve", "BBL", null);
			assertEquals(1, b.effectedTransactions());
			// Retrieve turns the stored values back into screen form: the numeric price without
			// decimals and the date as dd/MM/yyyy.
			assertEquals("12345 01/07/2017", b.getMember("price") + " " + b.getMember("effdate"));
			assertEquals(1, tso("update", "BBL", "999").effectedTransactions());
			assertEquals("[[BBL, 999, 2017-07-01], [PTT, 1, null]]", sql(q).toString());
			b = tso("collect", null, null);
			assertEquals(2, b.effectedTransactions());
			assertEquals("[JOBS4/BBL, JOBS4/PTT]", b.elementLists().stream()
					.map(e -> ((EntityBean) e).getMember("mktid") + "/" + ((EntityBean) e).getMember("share")).sorted().toList().toString());
			assertEquals(1, tso("delete", "BBL", null).effectedTransactions());
			assertEquals("[[PTT, 1, null]]", sql(q).toString());
		} finally {
			sql("delete from tso where mktid='JOBS4'");
		}
	}

	@Test
	void entityDataMain() throws Exception {
		String s = main(EntityData.class);
		assertTrue(s.startsWith("USAGE : class com.fs.bean.dba.EntityData"), s);
		String key = "from tso where mktid='TSO' and share='BBL'";
		// Removes any leftover TSO/BBL row first so that the insert cannot hit a duplicate key and
		// its count of one holds.
		sql("delete " + key);
		try {
			// The insert action writes a fixed row TSO/BBL with price 1200 and today's date, which
			// the query below checks on the database side.
			s = main(EntityData.class, "-ms", "LOGON", "-action", "insert");
			assertTrue(s.contains("effected 1 rows."), s);
			assertEquals("[[1200, true]]", sql("select price::int, effdate = current_date " + key).toString());
			s = main(EntityData.class, "-ms", "LOGON", "-action", "collect");
			// The expected count is read from the database rather than fixed, because other rows
			// under mktid TSO may exist.
			assertTrue(s.contains("effected " + sql("select count(*) from tso where mktid='TSO'").get(0).get(0) + " rows."), s);
			assertTrue(s.contains("{mktid=TSO, share=BBL, price=1200") && !s.contains("mktid=T,"), s);
			s = main(EntityData.class, "-ms", "LOGON", "-action", "delete");
			assertTrue(s.contains("effected 1 rows.") && sql("select * " + key).isEmpty(), s);
		} finally {
			sql("delete " + key);
		}
	}

	@Test
	void schemaDataMain() throws Exception {
		// Prints one entry per tso column, six in all, with keyfield true for mktid and share and
		// null for the rest. An unknown table must print an error code and no columns.
		String s = main(SchemaData.class, "-ms", "LOGON", "-table", "tso");
		assertTrue(s.contains("effected 6 rows."), s);
		assertEquals("[mktid, true, share, true, price, null, unit, null, effdate, null, remark, null]",
				all("(?:columnname|keyfield)=(\\w+)", s).toString());
		s = main(SchemaData.class, "-ms", "LOGON", "-table", "jobs_no_such_table");
		assertTrue(s.contains("ERROR CODE : ") && s.contains("jobs_no_such_table") && !s.contains("columnname="), s);
	}

	@Test
	void customDataCollect() throws Exception {
		try {
			sql("insert into tsdmg007(fk_keyid,fk_keydate,patientname,age) values"
					+ " ('JOBS7A','2024-01-05','Jobs Alpha',41),('JOBS7B','2018-03-01','Jobs Beta',52)");
			String s = main(CustomData.class, "-ms", "STROK", "-action", "collect");
			// The collect is not limited to the inserted keys, so the count is compared with the
			// whole table. Columns that were not inserted print as null.
			assertTrue(s.contains("effected " + sql("select count(*) from tsdmg007").get(0).get(0) + " rows."), s);
			assertTrue(s.contains("{s_fk_keyid=JOBS7A, s_fk_keydate=2024-01-05,") && s.contains("s_patientname=Jobs Alpha, s_patientid=null,"
					+ " s_indate=null, s_gender=null, s_age=41,") && s.contains("{s_fk_keyid=JOBS7B, s_fk_keydate=2018-03-01,"), s);
		} finally {
			sql("delete from tsdmg007 where fk_keyid in ('JOBS7A','JOBS7B')");
		}
	}

	@Test
	void testCustomMasterAndChildren() throws Exception {
		// Lists the master's paytype first, then the child relate names sorted, so one list shows
		// the state of both tables.
		String q = "select s_paytype from tsftg001 where s_fk_keyid=? union all (select s_relatename from tsftg001c where s_fk_keyid=? order by 1)";
		String tc = TestCustom.class.getName(), id = null;
		try {
			// The child JVM's insert makes its own key, which is read from the printed "this :"
			// line and passed to later runs with -key. The expected rows are CASH with children
			// Man and Ying after insert, and CREDIT with Manny and YingYing after update.
			String s = child(tc, "-ms", "STROK", "-action", "insert");
			Matcher m = Pattern.compile("this : \\S+\\{s_fk_keyid=(\\w+),").matcher(s);
			assertTrue(m.find() && s.contains("effected 1 rows."), s);
			id = m.group(1);
			assertEquals("[[CASH], [Man], [Ying]]", sql(q, id, id).toString());
			s = child(tc, "-ms", "STROK", "-action", "retrieve", "-key", id);
			assertTrue(s.contains("this : com.fs.bean.dba.CustomBean{s_fk_keyid=" + id) && s.contains("s_paytype=CASH"), s);
			assertEquals("[Man, Ying]", all("element : .*s_relatename=(\\w+)", s).toString());
			s = child(tc, "-ms", "STROK", "-action", "update", "-key", id);
			assertTrue(s.contains("effected 1 rows."), s);
			assertEquals("[[CREDIT], [Manny], [YingYing]]", sql(q, id, id).toString());
			child(tc, "-ms", "STROK", "-action", "delete", "-key", id);
			assertEquals("[]", sql(q, id, id).toString());
		} finally {
			// If the insert failed, id is still null; "= null" matches no row in SQL, so this
			// cleanup then deletes nothing.
			sql("delete from tsftg001c where s_fk_keyid=?; delete from tsftg001 where s_fk_keyid=?", id, id);
		}
	}

	/** The six "child s_xxx : value" lines after the element of that key. */
	static List<String> statuses(String out, String key) {
		// Matches the element line of the key, followed by a comma or brace so that one key cannot
		// match a longer one, plus the six "child" lines after it. With no match it returns the
		// whole output as a one-item list, so the failed assertion prints it.
		Matcher m = Pattern.compile("CustomBean\\{s_fk_keyid=" + key + "[,}].*\n((?:child .*\n){6})").matcher(out);
		return m.find() ? all("child \\w+ : (.*)", m.group(1)) : List.of(out);
	}

	@Test
	void customBeanStatuses() throws Exception {
		try { // each rule's both sides: completion date, paytype, key date, paid amount, credit against paid
			sql("insert into tsftg001(s_fk_keyid,s_fk_keydate,s_fk_editdate,s_fk_completedate,s_paytype,s_payamt,s_creditamt) values"
					+ " ('JOBS9A','2019-05-01','2000-01-15','2019-06-01','1',500,100),('JOBS9B','2017-05-01',null,null,'2',2000000,3000000)");
			String s = child(CustomBean.class.getName(), "-ms", "STROK", "-action", "collect");
			// Computed at run time in the same way as the sixth status, so the expectation stays
			// right as years pass. JOBS9B has no edit date and expects "".
			String age = "" + Period.between(LocalDate.of(2000, 1, 15), LocalDate.now()).getYears();
			assertEquals(List.of("Completed", "Cash", "New Year", "Under Limit", "Over Credit", age), statuses(s, "JOBS9A"));
			assertEquals(List.of("Uncompleted", "Not Cash", "Last Year", "Over Limit", "Under Credit", ""), statuses(s, "JOBS9B"));
		} finally {
			sql("delete from tsftg001 where s_fk_keyid in ('JOBS9A','JOBS9B')");
		}
	}

	@Test
	void calculateFactory() throws Exception {
		// With no argument, main builds the default AgeCalculator. With a class name it builds
		// that calculator. Each prints the instance and its JavaScript check.
		String age = main(CalculateFactory.class), field = main(CalculateFactory.class, "com.fs.bean.fun.LesserThanFieldCalculator");
		assertTrue(age.contains("class instance = com.fs.bean.fun.AgeCalculator[verifier=CalField[name=birthday") // the default
				&& age.contains("script = ") && age.contains("$(\"#agestatus\").val(\"\"+years+\" Years \""), age);
		assertTrue(field.contains("class instance = com.fs.bean.fun.LesserThanFieldCalculator[")
				&& field.contains("script = ") && field.contains("if($(\"#birthday\").val() < $(\"#years\").val())"), field);
	}

	/** Runs the job with the table's tdbam/tdbad rows taken out; puts them back after. */
	static void withoutSettings(String table, Job job) throws Exception {
		// Keeps each row as a value list and re-inserts it by position, so the restore relies on
		// tdbam having five columns and tdbad seventeen. The finally block deletes again before
		// restoring so that rows written by the job cannot collide with the saved ones.
		var m = sql("select * from tdbam where tablename=?", table);
		var d = sql("select * from tdbad where tablename=?", table);
		String drop = "delete from tdbam where tablename=?; delete from tdbad where tablename=?";
		try { sql(drop, table, table); job.run(); } finally {
			sql(drop, table, table);
			for (var r : m) sql("insert into tdbam values (?,?,?,?,?)", r.toArray());
			for (var r : d) sql("insert into tdbad values (?" + ",?".repeat(16) + ")", r.toArray());
		}
	}

	@Test
	void dbSchemaConfigurationMain() throws Exception {
		assertTrue(main(DbSchemaConfiguration.class).startsWith("USAGE : class com.fs.bean.dba.DbSchemaConfiguration"));
		String m = "select * from tdbam where tablename='testing'", d = "select * from tdbad where tablename='testing' order by seqno";
		withoutSettings("testing", () -> {
			// The demo action writes one tdbam row and six tdbad rows for table testing. The
			// detail check joins each row's third and fifth columns, which makes the value 1
			// appear only for myaccount.
			main(DbSchemaConfiguration.class, "-ms", "DBA", "-action", "demo");
			assertEquals("[[testing, tfs801, 15, DBA, Testing Information System]]", sql(m).toString());
			assertEquals("[myaccount1, mytranstype0, mysection0, mydate0, myamt0, myremark0]",
					sql(d).stream().map(r -> "" + r.get(2) + r.get(4)).toList().toString());
			String s = main(DbSchemaConfiguration.class, "-ms", "DBA", "-action", "load", "-table", "testing");
			// Only the output after the last testing table element is searched, so names from
			// other tables do not enter the list.
			assertEquals("[myaccount, mytranstype, mysection, mydate, myamt, myremark]",
					all("<name>(.*?)</name>", s.substring(s.lastIndexOf("<table name=\"testing\""))).toString(), s);
			String demo = sql(m) + " " + sql(d);
			// Saving what was just loaded must leave both tables exactly as the demo wrote them.
			main(DbSchemaConfiguration.class, "-ms", "DBA", "-action", "save", "-table", "testing");
			assertEquals(demo, sql(m) + " " + sql(d));
		});
	}

	@Test
	void controlSchemaConfigurationOrder() throws Exception {
		try {
			sql("delete from tdbac where progid='jobs12'");
			// The rows are inserted out of order, so the output must come sorted by the first
			// column: alpha, beta, gamma. The '1' and '0' flags print as true and false.
			sql("insert into tdbac values (3,'jobs12','gamma','Gamma','0'),(2,'jobs12','beta','Beta','1'),(1,'jobs12','alpha','Alpha','1')");
			String s = main(ControlSchemaConfiguration.class, "-ms", "DBA", "-table", "jobs12");
			assertEquals("[alpha, Alpha, true, beta, Beta, true, gamma, Gamma, false]",
					all("<(?:name|caption|showing)>(.*?)<", s).toString(), s);
		} finally {
			sql("delete from tdbac where progid='jobs12'");
		}
	}

	@Test
	void xmlConfigurationFromTheClassPathInAFolderWithASpace() throws Exception {
		// The directory name contains a space, so its class path URL is percent-encoded. With
		// DBSCHEMA_CONFIG set to false, SchemaManager must still find schema_config.xml through
		// the context class loader.
		Path dir = Files.createTempDirectory("jobs schema");
		TableElement table = new TableElement();
		table.setName("spaced");
		SchemaConfiguration written = new SchemaConfiguration();
		written.addElement(table);
		Files.writeString(dir.resolve("schema_config.xml"), written.toXML());
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		System.setProperty("DBSCHEMA_CONFIG", "false");
		try (java.net.URLClassLoader spaced = new java.net.URLClassLoader(new java.net.URL[] { dir.toUri().toURL() })) {
			Thread.currentThread().setContextClassLoader(spaced);
			assertNotNull(SchemaManager.getConfiguration().getTableElement("spaced"));
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
			System.clearProperty("DBSCHEMA_CONFIG");
			Files.delete(dir.resolve("schema_config.xml"));
			Files.delete(dir);
		}
	}

	@Test
	void testEntityWithDbAndXmlConfiguration() throws Exception {
		// In multi-line mode this captures the field list inside the braces of each printed
		// EntityBean line.
		String row = "(?m)^\\S+EntityBean\\{(.*)\\}$", te = TestEntity.class.getName();
		Path xml = Files.createTempFile("jobs-schema", ".xml");
		try {
			// The JOBS13 row must stay out of the results, since the collect keeps only mktid T
			// through the '=' filter on mktid set in tdbad.
			sql("insert into tso(mktid,share,price) values ('T','JOBSA',7),('T','JOBSB',8),('JOBS13','JOBSC',9)");
			withoutSettings("tso", () -> {
				sql("insert into tdbam values ('tso','tso001',10,'LOGON','Stock Orders')");
				sql("insert into tdbad(seqno,tablename,fieldname,fieldtype,iskey,caption,isfilter,conditions) values"
						+ " (1,'tso','mktid','string','1','Market','1','='),(2,'tso','share','string','1','Share','0',null)");
				String s = child(te, "-ms", "LOGON", "-action", "collect", "-table", "tso");
				List<String> got = all(row, s);
				assertEquals(sql("select count(*) from tso where mktid='T'").get(0).get(0), (long) got.size(), s);
				assertTrue(got.stream().allMatch(e -> e.startsWith("mktid=T, "))
						&& got.contains("mktid=T, share=JOBSA, price=7") && got.contains("mktid=T, share=JOBSB, price=8"), s);
				DbSchemaConfiguration config = new DbSchemaConfiguration();
				config.load("DBA");
				Files.writeString(xml, config.toXML());
				sql("delete from tdbam where tablename='tso'; delete from tdbad where tablename='tso'"); // only the file has them now
				// The database settings for tso have just been deleted, so this run can only use
				// the exported XML given by -Dschema.config. It must return the same rows as the
				// run based on the database.
				String x = child("-DDBSCHEMA_CONFIG=false", "-Dschema.config=" + xml, te, "-ms", "LOGON", "-action", "collect", "-table", "tso");
				assertEquals(got, all(row, x), x);
			});
		} finally {
			sql("delete from tso where share in ('JOBSA','JOBSB','JOBSC')");
			Files.deleteIfExists(xml);
		}
	}
}
