/*
 * Tests how a CustomBean binds servlet request parameters. obtain keeps the first value of each
 * schema field and joins a multi-value field with commas. obtainElements builds one element bean
 * per value position and runs the calculators on each. Other tests cover date and time formatting
 * in setString, image source escaping, the category maps built from settings sections, and reading
 * a table's columns over a connection. The fixtures bean() and request() build a fresh schema and
 * request on each call, so no test shares state with another.
 */
package com.fs.bean.dba;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.fun.GreaterThanCalculator;
import com.fs.bean.gener.BeanSchemaInterface;
import java.sql.Connection;
import java.sql.Time;
import java.sql.Types;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class RequestBindingTest {
	static CustomBean bean() {
		CustomBean b = new CustomBean();
		b.addSchema("name", Types.VARCHAR, "name");
		b.addSchema("amt", Types.DECIMAL, "amt");
		b.addSchema("colors", Types.VARCHAR, "colors");
		b.addSchema("remark", Types.VARCHAR, "remark");
		// The extra true argument is given only to r, the field that carries a calculator in the
		// obtainElements test.
		b.addSchema("r", Types.VARCHAR, "r", true);
		// Marking colors as multi-value makes obtain join all of its values, not keep only the
		// first.
		b.setMultiValueFields(new String[] { "colors" });
		return b;
	}

	static MockHttpServletRequest request() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		// Three values give three value positions. amt has only two, so the third element's amount
		// is null. The parameter other is not in the schema and must be dropped.
		req.addParameter("name", "Somchai", "Malee", "Chai");
		req.addParameter("amt", "1,500.00", "900");
		req.addParameter("colors", "red", "green", "blue");
		req.addParameter("other", "x");
		return req;
	}

	@Test
	void obtainJoinsMultiValueFieldsAndTheHelpersAnswerOnThem() {
		CustomBean b = bean();
		// A nested element is added first so that the check on elements() shows obtain starts
		// without it.
		b.add(bean());
		b.obtain(request());
		assertEquals("Somchai", b.getString("name"));
		assertEquals("1,500.00", b.getString("amt"));
		assertEquals("red,green,blue", b.getString("colors"));
		assertNull(b.getString("remark"));
		assertNull(b.getString("other"));
		assertFalse(b.elements().hasMoreElements(), "obtain starts without the old elements");
		assertEquals("checked", b.getChecked("colors", "green"));
		// getChecked matches whole items of the comma list, so the prefix gree gives an empty
		// string.
		assertEquals("", b.getChecked("colors", "gree"));
		assertEquals("", b.getChecked("colors", "black"));
		assertEquals("selected", b.getSelected("colors", "blue"));
	}

	@Test
	void obtainElementsGivesOneElementPerValuePositionWithTheCalculators() {
		CustomBean b = bean();
		// amt is compared with 1000: 1,500.00 gives over, 900 gives under, and the missing third
		// amount also gives under.
		b.addCalculator("r", new GreaterThanCalculator("amt", "amt", "1000", "over", "under"));
		List<BeanSchemaInterface> list = b.obtainElements(request());
		assertEquals(3, list.size());
		// obtainElements also keeps the list it returns as the bean's element list.
		assertEquals(list, b.elementLists());
		String[][] want = { { "Somchai", "1,500.00", "red", "over" }, { "Malee", "900", "green", "under" },
				{ "Chai", null, "blue", "under" } };
		for (int i = 0; i < 3; i++) {
			CustomBean e = (CustomBean) list.get(i);
			assertEquals(want[i][0], e.getString("name"));
			assertEquals(want[i][1], e.getString("amt"));
			assertEquals(want[i][2], e.getString("colors"));
			assertEquals(want[i][3], e.getCalculate("r"));
		}
		// GregorianCalendar months start at zero, so month 6 is July and the date prints as
		// 01/07/2017. setElementString writes the value into every element.
		b.setElementString(new GregorianCalendar(2017, 6, 1).getTime(), "remark");
		b.setElementString(Time.valueOf("13:05:09"), "name");
		for (BeanSchemaInterface e : list) {
			assertEquals("01/07/2017", ((CustomBean) e).getString("remark"));
			assertEquals("13:05:09", ((CustomBean) e).getString("name"));
		}
	}

	@Test
	void imageSourceKeepsTheValueInsideItsAttribute() {
		CustomBean b = bean();
		MockHttpServletRequest req = new MockHttpServletRequest();
		// The value carries a quote that would close the src attribute. The expected text shows it
		// escaped as &quot; behind the ../images/progs/ prefix.
		req.addParameter("name", "a\" onerror=\"x.png");
		b.obtain(req);
		assertEquals("src=\"../images/progs/a&quot; onerror=&quot;x.png\"", b.getImageSource("name", "src"));
	}

	@Test
	void dateAndTimeFormsOfSetString() {
		CustomBean b = bean();
		// Month 2 is March. The time of day is dropped, and the same date goes into both named
		// fields.
		b.setString(new GregorianCalendar(2017, 2, 5, 23, 59, 58).getTime(), "name", "remark");
		// A java.sql.Time is written as HH:mm:ss.
		b.setString(Time.valueOf("07:08:09"), "colors");
		assertEquals("05/03/2017", b.getString("name"));
		assertEquals("05/03/2017", b.getString("remark"));
		assertEquals("07:08:09", b.getString("colors"));
	}

	@Test
	void categoriesAreTheSettingsSectionsLessTheIgnoredOnes() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		// Without a name, the map is stored under DBA_CATEGORIES. The second call stores the same
		// sections under the given name. Each key maps to itself, as the STROK entry shows.
		DBAUtility.createCategories(req);
		DBAUtility.createCategories(req, "MY_SECTIONS");
		for (String name : new String[] { "DBA_CATEGORIES", "MY_SECTIONS" }) {
			Map<?, ?> map = (Map<?, ?>) req.getSession().getAttribute(name);
			assertEquals(Set.of("", "LOGON", "STROK", "REFDB"), map.keySet(), name);
			assertEquals("STROK", map.get("STROK"));
		}
		// DBA_IGNORE_SECTION lists the sections to leave out. It is cleared in finally so later
		// tests do not see it.
		System.setProperty("DBA_IGNORE_SECTION", "LOGON,STROK");
		try {
			DBAUtility.createCategories(req);
		} finally {
			System.clearProperty("DBA_IGNORE_SECTION");
		}
		assertEquals(Set.of("", "REFDB", "DBA"), ((Map<?, ?>) req.getSession().getAttribute("DBA_CATEGORIES")).keySet());
	}

	@Test
	void readSchemaAddsTheTablesColumnsWithTypesAndKeys() throws Exception {
		CustomBean b = new CustomBean();
		// The test needs the LOGON connection to reach a table tso. try-with-resources closes the
		// connection.
		try (Connection c = BeanData.getNewConnection("LOGON", false)) {
			b.readSchema(c, "tso");
		}
		assertEquals(6, b.getSchema().getColumnCount());
		String[] names = { "mktid", "share", "price", "unit", "effdate", "remark" };
		int[] types = { Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.NUMERIC, Types.DATE, Types.VARCHAR };
		for (int i = 0; i < names.length; i++) {
			assertEquals(types[i], b.getSchema().getColumn(names[i]).getType(), names[i]);
			// Only the first two columns, mktid and share, are key fields.
			assertEquals(i < 2, b.getSchema().getColumn(names[i]).isKeyField(), names[i]);
		}
	}
}
