/*
 * Tests the calculators of com.fs.bean.fun on a CustomBean. Each calculator is built by reflection
 * from its class name, attached to the calculated field r, and its result is read back with
 * getCalculate. Checks cover comparison by the field's type (number, date or text), set
 * membership, the null tests, results when the verifier value is null or empty, and age from
 * Gregorian and Buddhist era dates. The last test checks the client script and parameter structure
 * each calculator gives through CalculateFactory.
 */
package com.fs.bean.fun;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.bean.dba.CustomBean;
import java.sql.Types;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;

class CalculatorRulesTest {
	/**
	 * There are eight base comparisons. Each also has a Field variant that compares against
	 * another field instead of a constant.
	 */
	static final String[] CLASSES = { "Equal", "NotEqual", "GreaterThan", "GreaterThanOrEqual", "LesserThan",
			"LesserThanOrEqual", "Inset", "NotInset" };

	/** amt/lim numeric, kd/kd2 dates, txt/txt2 text, r the calculated field; values as name, value pairs. */
	static CustomBean bean(String... values) {
		CustomBean b = new CustomBean();
		b.addSchema("amt", Types.DECIMAL, "amt");
		b.addSchema("lim", Types.DECIMAL, "lim");
		b.addSchema("kd", Types.DATE, "kd");
		b.addSchema("kd2", Types.DATE, "kd2");
		b.addSchema("txt", Types.VARCHAR, "txt");
		b.addSchema("txt2", Types.VARCHAR, "txt2");
		b.addSchema("r", Types.VARCHAR, "r", true);
		// values holds name then value pairs. An odd count throws on values[i + 1].
		for (int i = 0; i < values.length; i += 2) b.setString(values[i], values[i + 1]);
		return b;
	}

	static String calc(CustomBean b, CalculateListener c) {
		b.addCalculator("r", c);
		return b.getCalculate("r");
	}

	/**
	 * A class is named com.fs.bean.fun.<name>Calculator and needs a (String, String, String[])
	 * constructor. The verifier goes in as both leading arguments, and params holds the operand
	 * and then the true and false results.
	 */
	static CalculateAdapter make(String name, String verifier, String... params) throws Exception {
		return (CalculateAdapter) Class.forName("com.fs.bean.fun." + name + "Calculator")
				.getConstructor(String.class, String.class, String[].class).newInstance(verifier, verifier, params);
	}

	/** Each comparison, constant form then field form, on values whose string order differs from their typed order. */
	static void check(CustomBean b, String verifier, String value, String other, String expected) throws Exception {
		String[] names = { "Equal", "NotEqual", "GreaterThan", "GreaterThanOrEqual", "LesserThan", "LesserThanOrEqual" };
		for (int i = 0; i < names.length; i++) {
			// expected holds one T or F per comparison, in the order of names. For example, TFFTFT
			// means equal and not greater, so Equal, GreaterThanOrEqual and LesserThanOrEqual give
			// yes.
			String want = expected.charAt(i) == 'T' ? "yes" : "no";
			assertEquals(want, calc(b, make(names[i], verifier, value, "yes", "no")), names[i] + " " + value);
			assertEquals(want, calc(b, make(names[i] + "Field", verifier, other, "yes", "no")), names[i] + "Field " + other);
		}
	}

	@Test
	void numericDateAndTextCompareAsTheirType() throws Exception {
		// 1,500.0000 = 1500 > 900 as numbers; as strings "1,500.0000" < "1500" and < "900"
		check(bean("amt", "1,500.0000", "lim", "1500"), "amt", "1500", "lim", "TFFTFT");
		// 1,500.0000 against 900 as numbers: not equal and greater, so the pattern is FTTTFF.
		check(bean("amt", "1,500.0000", "lim", "900"), "amt", "900", "lim", "FTTTFF");
		// the job's Under Limit: 900 < 1000000, though "900" > "1000000"
		check(bean("amt", "900", "lim", "1000000"), "amt", "1000000", "lim", "FTFFTT");
		// 15/03/2017 is before 01/01/2018, though later as a string; 1/1/2018 is the same day
		check(bean("kd", "15/03/2017", "kd2", "01/01/2018"), "kd", "01/01/2018", "kd2", "FTFFTT");
		// A one-digit day and month parse to the same date, so Equal holds.
		check(bean("kd", "01/01/2018", "kd2", "1/1/2018"), "kd", "1/1/2018", "kd2", "TFFTFT");
		// text: "10" comes before "10.0", though the same number
		check(bean("txt", "10", "txt2", "10.0"), "txt", "10.0", "txt2", "FTFFTT");
	}

	@Test
	void insetOnAValueSetAndOnAMultiValueField() throws Exception {
		// the calculators' parameter is the value set; the field holds one value
		CustomBean b = bean("txt", "2", "txt2", "1, 2,3");
		// txt2 holds "1, 2,3" with a space, yet 2 is still found through the field form.
		assertEquals("in", calc(b, make("Inset", "txt", "1,2,3", "in", "out")));
		assertEquals("in", calc(b, make("InsetField", "txt", "txt2", "in", "out")));
		assertEquals("out", calc(b, make("NotInset", "txt", "1,2,3", "in", "out")));
		assertEquals("out", calc(b, make("NotInsetField", "txt", "txt2", "in", "out")));
		assertEquals("out", calc(bean("txt", "4"), make("Inset", "txt", "1,2,3", "in", "out")));
		// the page's check box: the field holds the set, the value is one of its items or not
		assertEquals("checked", b.getChecked("txt2", "2"));
		// 12 is not an item of the set, though 1 and 2 are.
		assertEquals("", b.getChecked("txt2", "12"));
	}

	@Test
	void nullAndNotNull() {
		// null, empty and blank values all count as null for both calculators.
		for (String v : new String[] { null, "", "  " }) {
			assertEquals("empty", calc(bean("kd", v), new NullCalculator("kd", "kd", "empty", "set")), "[" + v + "]");
			assertEquals("Uncompleted", calc(bean("kd", v), new NotNullCalculator("kd", "kd", "Completed", "Uncompleted")));
		}
		assertEquals("set", calc(bean("kd", "01/01/2018"), new NullCalculator("kd", "kd", "empty", "set")));
		assertEquals("Completed", calc(bean("kd", "01/01/2018"), new NotNullCalculator("kd", "kd", "Completed", "Uncompleted")));
	}

	@Test
	void emptyVerifierGetsTheCalculatorsOwnResult() throws Exception {
		// a row without the verifier value (a null column): the comparisons are false, their negations true
		for (String name : (String.join(",", CLASSES) + "," + String.join("Field,", CLASSES) + "Field,NotNull,Null,Age").split(",")) {
			// Null and NotNull take only their two results. Field variants compare against lim,
			// which holds 5. The rest compare with the constant 1.
			String[] params = name.endsWith("Null") ? new String[] { "yes", "no" }
					: name.endsWith("Field") ? new String[] { "lim", "yes", "no" } : new String[] { "1", "yes", "no" };
			// The whole name must match, so NotEqualField and NotInsetField give yes, NotNull
			// gives no, and Age gives an empty string.
			String expected = name.equals("Age") ? "" : name.matches("NotEqual.*|NotInset.*|Null") ? "yes" : "no";
			for (String verifier : new String[] { "amt", "kd", "txt" }) {
				CalculateAdapter c = make(name, verifier, params);
				for (String empty : new String[] { null, "" }) {
					CustomBean b = bean("lim", "5", verifier, empty);
					String result = assertDoesNotThrow(() -> calc(b, c), name + " on " + verifier);
					// With an empty string, the test asks only that the call not throw and return
					// yes, no or an empty string.
					if (empty == null) assertEquals(expected, result, name + " on null " + verifier);
					else assertTrue(result.matches("yes|no|"), name + " on empty " + verifier + ": " + result);
				}
			}
		}
	}

	@Test
	void ageFromGregorianAndBuddhistEraDates() {
		// birth is the first of the month, 30 years and 2 months back. If today is the 15th, the
		// full age is 30 Years 2 Months 14 Days.
		LocalDate now = LocalDate.now(), birth = now.withDayOfMonth(1).minusYears(30).minusMonths(2);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		// Adding 543 years gives the Buddhist era form of the same date, and the age must come out
		// the same.
		CustomBean b = bean("kd", birth.format(f), "kd2", birth.plusYears(543).format(f));
		// The two-argument form returns whole years only.
		assertEquals("30", calc(b, new AgeCalculator("kd", "kd")));
		assertEquals("30", calc(b, new AgeCalculator("kd2", "kd2")));
		assertEquals("30 Years 2 Months " + (now.getDayOfMonth() - 1) + " Days", calc(b, new AgeCalculator("kd2", "kd2", "Years", "Months", "Days")));
	}

	@Test
	void everyCalculatorWritesAScriptOnItsIds() throws Exception {
		String all = String.join(",", CLASSES) + "," + String.join("Field,", CLASSES) + "Field,Null,NotNull,Age";
		for (String name : all.split(",")) {
			for (int type : new int[] { Types.DECIMAL, Types.DATE, Types.VARCHAR }) {
				CalculateInterface c = CalculateFactory.getInstance("com.fs.bean.fun." + name + "Calculator",
						new CalField("vname", "vid", type, "V"), new CalField("fname", "fid"),
						new CalField("pname", "pid", Types.VARCHAR, "1"), new CalField("t", "t", Types.VARCHAR, "Yes"),
						new CalField("f", "f", Types.VARCHAR, "No"));
				String script = c.createScripts();
				assertNotNull(script, name);
				// The script must select elements by the ids vid and fid, never by the names vname
				// and fname.
				assertTrue(script.contains("$(\"#vid\")") && script.contains("$(\"#fid\").val("), name + ": " + script);
				assertFalse(script.contains("#vname") || script.contains("#fname"), name);
				if (name.endsWith("Field")) assertTrue(script.contains("$(\"#pid\")"), name + ": " + script);
				if (name.startsWith("GreaterThan") || name.startsWith("LesserThan")) {
					// The ordering comparisons call parseNumber only for a numeric verifier and
					// toYMDDate only for a date verifier. Text uses neither.
					assertEquals(type == Types.DECIMAL, script.contains("parseNumber("), name + " compares numbers: " + script);
					assertEquals(type == Types.DATE, script.contains("toYMDDate("), name + " compares dates: " + script);
				}
				String structure = ((CalculateAdapter) c).getParameterStructure();
				// The structure must read as an array of objects that mentions Controller.
				assertTrue(structure != null && structure.startsWith("[{") && structure.contains("Controller"), name);
			}
		}
	}
}
