/*
 * Integration tests that drive TheTransportor against the LOGON database with beans for the tso
 * and tsftg001 tables, then read the results back through collect or retrieve runs. Each run gets
 * a GlobalBean with section LOGON, program tso001 and an action such as insert, update, delete,
 * collect or retrieve. The tests then check the returned rows and effectedTransactions counts.
 * Every row is written under market ZZTT or key ZZTT-KEY-1, and the after-each hook deletes them
 * so that no test depends on another's leftovers.
 */
package com.fs.bean.ctrl;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.bean.dba.CustomBean;
import com.fs.bean.dba.EntityBean;
import com.fs.bean.dba.EntityData;
import com.fs.bean.fun.NotNullCalculator;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.util.GlobalBean;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TransportTest {
	/**
	 * clean() deletes by exactly these two values, so every bean built by tso() or master() must
	 * keep them as its market or key.
	 */
	static final String MKT = "ZZTT", KEY = "ZZTT-KEY-1";

	@AfterEach
	void clean() throws Exception {
		// Runs after each test, even a failed one, because later collect assertions compare exact
		// row lists for market ZZTT.
		try (Connection c = BeanData.getNewConnection("LOGON", false); Statement s = c.createStatement()) {
			s.executeUpdate("delete from tso where mktid = '" + MKT + "'");
			s.executeUpdate("delete from tsftg001 where s_fk_keyid = '" + KEY + "'");
		}
	}

	static GlobalBean global(String action) {
		GlobalBean g = new GlobalBean();
		g.setFsSection("LOGON");
		g.setFsProg("tso001");
		g.setFsAction(action);
		return g;
	}

	/**
	 * Returns the bean it was given so that the caller can read what the transport filled in, such
	 * as effectedTransactions(), getString() or elementLists().
	 */
	static <T extends EntityBean> T run(String action, T bean) throws Exception {
		TheTransportor.transport(global(action), bean);
		return bean;
	}

	/** A tso bean keyed by mktid and share, with values as name, value pairs. */
	static EntityBean tso(String... values) {
		// Values come in name/value pairs on top of mktid ZZTT. For example, tso("share", "K1",
		// "price", "10") sets share K1 and price 10. price_range is never stored on its own; the
		// between filters use it as the upper bound for price.
		EntityBean b = new EntityBean();
		b.setTable("tso");
		for (String f : new String[] { "mktid", "share", "remark" }) b.addSchema(f, Types.VARCHAR);
		b.addSchema("price", Types.DECIMAL);
		b.addSchema("price_range", Types.DECIMAL, true);
		b.setKeyfield("mktid", "share");
		b.setString("mktid", MKT);
		for (int i = 0; i < values.length; i += 2) b.setString(values[i], values[i + 1]);
		return b;
	}

	/**
	 * Filters on mktid equality so that only this test's market comes back. Each element becomes
	 * "share=price", and the list is sorted so the assertions do not depend on row order. It also
	 * checks that effectedTransactions equals the number of elements.
	 */
	static List<String> collect(EntityBean filter) throws Exception {
		filter.setFilterfield("mktid", "=");
		run("collect", filter);
		List<String> shares = new ArrayList<String>();
		for (Object e : filter.elementLists()) shares.add(((EntityBean) e).getString("share") + "=" + ((EntityBean) e).getString("price"));
		Collections.sort(shares);
		assertEquals(shares.size(), filter.effectedTransactions());
		return shares;
	}

	@Test
	void aFailingTransportIsThrownRecordedAndRolledBack() throws Exception {
		CustomBean bean = new CustomBean();
		bean.setTable("no_such_table");
		bean.addSchema("mktid", Types.VARCHAR);
		bean.setString("mktid", MKT);
		bean.list().add(tso("share", "RB1", "price", "1"));
		GlobalBean g = global("insert");
		// The parent bean names a missing table and carries a tso child. The run must throw the
		// SQLException itself, record that same instance in the GlobalBean, and leave no child row
		// behind.
		SQLException ex = assertThrows(SQLException.class, () -> TheTransportor.transport(g, bean));
		assertTrue(g.isException());
		assertSame(ex, g.getException());
		assertTrue(ex.getMessage().contains("no_such_table"), ex.getMessage());
		assertEquals(List.of(), collect(tso()), "the child's insert of the same run is rolled back");

		GlobalBean unknown = global("purge");
		// An unknown action name must also throw with the action in its message, be recorded in
		// the GlobalBean, and write nothing.
		Exception ux = assertThrows(Exception.class, () -> TheTransportor.transport(unknown, tso("share", "RB1")));
		assertTrue(unknown.isException() && ux.getMessage().contains("purge"), ux.getMessage());
		assertEquals(List.of(), collect(tso()));
	}

	@Test
	void updateAndDeleteTouchOnlyTheRowOfTheKey() throws Exception {
		assertEquals(1, run("insert", tso("share", "K1", "price", "10")).effectedTransactions());
		run("insert", tso("share", "K2", "price", "20"));
		assertEquals(1, run("update", tso("share", "K1", "price", "11")).effectedTransactions());
		assertEquals(List.of("K1=11", "K2=20"), collect(tso()));
		assertEquals(1, run("delete", tso("share", "K1")).effectedTransactions());
		assertEquals(List.of("K2=20"), collect(tso()));
		EntityData data = new EntityData();
		data.addSchema("mktid", Types.VARCHAR);
		// EntityData rejects a key or filter name that is not in its schema when it is set, rather
		// than when the statement is built.
		assertThrows(SQLException.class, () -> data.setKeyField("mkt_id"), "an unknown key is no silent update of every row");
		assertThrows(SQLException.class, () -> data.setFilterField("mkt_id"), "nor an unknown filter a collect of every row");
	}

	@Test
	void likeAndBetweenFilters() throws Exception {
		// Chosen so that each filter both includes and excludes rows. LIKE with value LIKEA
		// matches LIKEA1 and LIKEA2 but not XLIKEA, so it acts as a prefix match. Between 100 and
		// 200 (price_range) keeps the three rows at 150 and drops LIKEA2 at 250. With no lower
		// price set, between keeps the same three, acting as price up to 200.
		String[][] rows = { { "LIKEA1", "150" }, { "LIKEA2", "250" }, { "LIKEB1", "150" }, { "XLIKEA", "150" } };
		for (String[] r : rows) run("insert", tso("share", r[0], "price", r[1]));
		EntityBean like = tso("share", "LIKEA");
		like.setFilterfield("share", "LIKE");
		assertEquals(List.of("LIKEA1=150", "LIKEA2=250"), collect(like));
		EntityBean between = tso("price", "100", "price_range", "200");
		between.setFilterfield("price", "between");
		assertEquals(List.of("LIKEA1=150", "LIKEB1=150", "XLIKEA=150"), collect(between));
		EntityBean upTo = tso("price_range", "200");
		upTo.setFilterfield("price", "between");
		assertEquals(List.of("LIKEA1=150", "LIKEB1=150", "XLIKEA=150"), collect(upTo));
	}

	/** A tsftg001 bean: a key, an identity serial, a scaled decimal and a calculated status. */
	static CustomBean master(String... values) {
		// s_fk_serialid is declared with flags false and true and s_completestatus with flag true.
		// The insert test below shows that both are left out of the insert: the serial comes from
		// the database, and the status is computed by NotNullCalculator as Paid or Unpaid from
		// s_payamt. The 20, 4 arguments give s_payamt four decimal places.
		CustomBean b = new CustomBean();
		b.setTable("tsftg001");
		b.addSchema("s_fk_keyid", Types.VARCHAR, "s_fk_keyid");
		b.addSchema("s_fk_serialid", Types.INTEGER, "s_fk_serialid", false, true);
		b.addSchema("s_payamt", Types.DECIMAL, "s_payamt", 20, 4);
		b.addSchema("s_completestatus", Types.VARCHAR, "s_completestatus", true);
		b.addCalculator("s_completestatus", new NotNullCalculator("s_payamt", "s_payamt", "Paid", "Unpaid"));
		b.setKeyfield("s_fk_keyid");
		b.setString("s_fk_keyid", KEY);
		for (int i = 0; i < values.length; i += 2) b.setString(values[i], values[i + 1]);
		return b;
	}

	@Test
	void insertLeavesOutCalculatedAndIdentityFields() throws Exception {
		// Supplies -7 for the serial and "set" for the status, and both must be ignored. Retrieve
		// then shows a database serial above zero and "Paid" because s_payamt is 1.
		run("insert", master("s_fk_serialid", "-7", "s_completestatus", "set", "s_payamt", "1"));
		CustomBean got = run("retrieve", master());
		int serial = Integer.parseInt(got.getString("s_fk_serialid"));
		assertTrue(serial > 0, "serial from the database: " + serial);
		assertEquals("Paid", got.getCalculate("s_completestatus"));
	}

	@Test
	void scaledDecimalsAreFormattedAndParsedBack() throws Exception {
		// 1500 comes back formatted with grouping commas and four decimals. "1,234,567.5" must
		// parse despite its commas. Updating with a retrieved bean unchanged must keep the value,
		// which shows the formatted string is parsed back to a number rather than stored as text.
		run("insert", master("s_payamt", "1500"));
		CustomBean got = run("retrieve", master());
		assertEquals("1,500.0000", got.getString("s_payamt"));
		got.setString("s_payamt", "1,234,567.5");
		run("update", got);
		assertEquals("1,234,567.5000", run("retrieve", master()).getString("s_payamt"));
		run("update", run("retrieve", master()));
		assertEquals("1,234,567.5000", run("retrieve", master()).getString("s_payamt"));
	}

	@Test
	void executeStatementNamedParameters() throws Exception {
		try (Connection c = BeanData.getNewConnection("LOGON", false)) {
			ExecuteStatement sql = new ExecuteStatement();
			// Parameters are written ?name. Leaving one unset must fail before execution, with
			// that name in the message.
			sql.append("select ?given as a, ?missing_one as b");
			sql.setParameter("given", "1");
			SQLException ex = assertThrows(SQLException.class, () -> sql.executeQuery(c));
			assertTrue(ex.getMessage().contains("missing_one"), ex.getMessage());

			ExecuteStatement quoted = new ExecuteStatement();
			// Question marks inside quoted literals are not parameters, even after a doubled quote
			// escape inside the literal, so only ?v is bound.
			quoted.append("select 'it''s ?x' as a, ?v as b, '?' as c");
			quoted.setParameter("v", "val");
			try (ResultSet rs = quoted.executeQuery(c)) {
				assertTrue(rs.next());
				assertEquals("it's ?x", rs.getString("a"));
				assertEquals("val", rs.getString("b"));
				assertEquals("?", rs.getString("c"));
			}
		}
	}
}
