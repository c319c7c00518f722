/*
 * Works out an age from the verifier field's date in two ways: onCalculate on the server with
 * java.time, and createScripts as jQuery text that fills the fielder's element in the page. Both
 * subtract 543 years from a year above 2400, and both format the result through compose, so the
 * parameters decide the text in both places. createScripts needs both page ids, so an instance
 * built with the string constructor, which has no fielder, produces no script.
 */
package com.fs.bean.fun;

import java.sql.Date;
import java.time.LocalDate;
import java.time.Period;

import com.fs.bean.dba.CustomBean;

/**
 * Gives the age from the date of the verifier field to today, a Buddhist-era date (year over 2400)
 * counted as such; the parameters, when given, name the years, months and days.
 */
public class AgeCalculator extends CalculateAdapter {
	public AgeCalculator() {
		super();
	}

	public AgeCalculator(CalField verifier, CalField fielder, CalField... parameters) {
		super(verifier, fielder, parameters);
	}

	public AgeCalculator(String verifyName, String verifyID, String... parameterNames) {
		super(verifyName, verifyID, parameterNames);
	}

	/**
	 * The age text: the years alone without parameters, else each value present followed by the
	 * text of its parameter (years, months, days).
	 */
	private String compose(String years, String months, String days) {
		CalField[] params = this.getParameters();
		if (params == null || params.length <= 0) {
			return years;
		}
		String[] values = { years, months, days };
		StringBuilder buf = new StringBuilder();
		// The values pair with the parameters by position: texts "yrs", "mos", "days" and values
		// 30, 2, 5 give "30 yrs 2 mos 5 days". A null parameter drops its value, and parameters
		// after the third are ignored.
		for (int i = 0; i < params.length && i < values.length; i++) {
			if (params[i] == null) {
				continue;
			}
			if (buf.length() > 0) {
				buf.append(" ");
			}
			buf.append(values[i]).append(" ").append(params[i].getText());
		}
		return buf.toString();
	}

	@Override
	public String createScripts() {
		String vid = this.getVerifyId();
		if (vid == null || vid.trim().length() <= 0) {
			return null;
		}
		String fid = this.getFieldId();
		if (fid == null || fid.trim().length() <= 0) {
			return null;
		}
		// each value closes and reopens the string literal around its variable
		String text = "\"" + compose("\"+years+\"", "\"+months+\"", "\"+days+\"") + "\"";

		StringBuilder buf = new StringBuilder();
		buf.append("\t$(\"#" + vid + "\").on(\"blur change\",function() {\n");
		buf.append("\t\tif(!isEmpty($(\"#" + vid + "\").val())) {\n");
		// The text is read as day/month/year, split on "/".
		buf.append("\t\t\tvar dates = $(\"#" + vid + "\").val().split(\"/\");\n");
		buf.append("\t\t\tvar year = parseInt(dates[2],10);\n");
		buf.append("\t\t\tif(year > 2400) year -= 543;\n");
		buf.append("\t\t\tvar birth = new Date(year,parseInt(dates[1],10)-1,parseInt(dates[0],10));\n");
		buf.append("\t\t\tvar now = new Date();\n");
		// Dropping the time of day keeps the later day counts whole.
		buf.append("\t\t\tnow = new Date(now.getFullYear(),now.getMonth(),now.getDate());\n");
		buf.append("\t\t\tvar months = (now.getFullYear()-birth.getFullYear())*12+now.getMonth()-birth.getMonth();\n");
		buf.append("\t\t\tvar days = now.getDate()-birth.getDate();\n");
		// When this month's day of birth has not come yet, the count steps back one month, and the
		// days are counted from that month's anniversary, clamped to the month's length. Born 31
		// Jan 2000 and today 1 Mar 2000: months 2 becomes 1, mark becomes 29 Feb, and days is 1.
		buf.append("\t\t\tif(months > 0 && days < 0) {\n");
		buf.append("\t\t\t\tmonths--;\n");
		buf.append("\t\t\t\tvar mark = new Date(birth.getFullYear(),birth.getMonth()+months,1);\n");
		buf.append("\t\t\t\tmark.setDate(Math.min(birth.getDate(),new Date(mark.getFullYear(),mark.getMonth()+1,0).getDate()));\n");
		// Rounding absorbs an hour gained or lost across a daylight-saving change.
		buf.append("\t\t\t\tdays = Math.round((now-mark)/86400000);\n");
		buf.append("\t\t\t}\n");
		// 26 months gives 2 years and 2 months.
		buf.append("\t\t\tvar years = Math.trunc(months/12);\n");
		buf.append("\t\t\tmonths = months%12;\n");
		buf.append("\t\t\t$(\"#" + fid + "\").val(" + text + ");\n");
		buf.append("\t\t} else {\n");
		// A blank verifier clears the target field.
		buf.append("\t\t\t$(\"#" + fid + "\").val(\"\");\n");
		buf.append("\t\t}\n");
		buf.append("\t});\n");
		return buf.toString();
	}

	@Override
	public String getParameterStructure() {
		// A controller entry followed by the three labels that compose pairs with years, months
		// and days.
		return "[{control:true, value:\"Controller\"},{control:false, value:\"Years\"},{control:false, value:\"Months\"},{control:false, value:\"Days\"}]";
	}

	@Override
	public String onCalculate(CalculateEvent event) {
		String result = event.getFieldValue();
		if (this.getVerifyName() == null) {
			// With no verifier, the field keeps its current value.
			return result;
		}
		CustomBean custom = (CustomBean) event.getSource();
		Date date = custom.getFieldByName(this.getVerifyName()).asDate();
		if (date == null) {
			return "";
		}
		LocalDate birth = date.toLocalDate();
		if (birth.getYear() > 2400) {
			// For example, 2533-05-10 becomes 1990-05-10.
			birth = birth.minusYears(543);
		}
		// Period.between gives whole years, months and days, with the days counted past the last
		// monthly anniversary.
		Period age = Period.between(birth, LocalDate.now());
		return compose(String.valueOf(age.getYears()), String.valueOf(age.getMonths()),
				String.valueOf(age.getDays()));
	}
}
