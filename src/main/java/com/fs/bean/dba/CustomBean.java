/*
 * Extends the entity bean with calculated field values, type-aware comparisons, HTML attribute
 * helpers, request binding and schema discovery. Calculated values come from a per-field map of
 * CalculateListener objects: getCalculate passes a field's raw value through its listener, and
 * apply hands the same map to another CustomBean so child rows share it. The comparison methods
 * pick numeric, date or timestamp comparison from the column's schema type and fall back to string
 * comparison otherwise. readSchema builds the schema from JDBC metadata, and the bulk setters
 * write formatted values into this bean or into every child element. The demo entry point shows
 * the expected order: clear the schema, set the table, add fields and calculators, then transport
 * an action.
 */
package com.fs.bean.dba;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.fun.AgeCalculator;
import com.fs.bean.fun.CalculateEvent;
import com.fs.bean.fun.CalculateListener;
import com.fs.bean.fun.EqualCalculator;
import com.fs.bean.fun.GreaterThanCalculator;
import com.fs.bean.fun.LesserThanCalculator;
import com.fs.bean.fun.LesserThanFieldCalculator;
import com.fs.bean.fun.NotNullCalculator;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Entity bean whose schema can be assembled at runtime, either by addSchema calls or by
 * readSchema, with optional hooks for initialising and applying child beans.
 */
public class CustomBean extends EntityBean {
    /**
     * Names of request parameters that may carry several values; obtainMultiValueFields merges
     * each one into a single string field. Null means there are none.
     */
    private String[] arrayfields = null;
    /**
     * Created on the first addCalculator call and keyed by field name. apply copies this
     * reference, not the contents, so later addCalculator calls on this bean also change what
     * beans applied earlier see.
     */
    private Map<String, CalculateListener> calmap = null;
    /**
     * Hook called by initial for each CustomBean target; null means no schema initialisation is
     * done there.
     */
    private InitialSchemaInterface initialSchemaInterface;
    /**
     * Hook called at the end of apply, after the calculator map has been shared.
     */
    private ApplyBeanInterface applyInterface;

    /**
     * Demo run against table tsftg001 that defines fields and calculators, runs one action and
     * prints each child row with its calculated values. Recognised arguments are -ms (section),
     * -action and -key, and each takes the argument that follows it.
     */
    public static void main(String[] args) {
        String section = "STROK";
        String action = "collect";
        try {
            CustomBean fsBean = new CustomBean();
            fsBean.initSchema();
            fsBean.setTable("tsftg001");
            fsBean.addSchema("s_fk_keyid", java.sql.Types.VARCHAR, "s_fk_keyid");
            fsBean.addSchema("s_fk_keydate", java.sql.Types.DATE, "s_fk_keydate");
            fsBean.addSchema("s_fk_keytime", java.sql.Types.TIME, "s_fk_keytime");
            fsBean.addSchema("s_fk_editdate", java.sql.Types.DATE, "s_fk_editdate");
            fsBean.addSchema("s_fk_edittime", java.sql.Types.TIME, "s_fk_edittime");
            fsBean.addSchema("s_fk_edituser", java.sql.Types.VARCHAR, "s_fk_edituser");
            fsBean.addSchema("s_fk_completedate", java.sql.Types.DATE, "s_fk_completedate");
            fsBean.addSchema("s_fk_completetime", java.sql.Types.TIME, "s_fk_completetime");
            fsBean.addSchema("s_fk_serialid", java.sql.Types.INTEGER, "s_fk_serialid", true, true);
            fsBean.addSchema("s_hospitalname", java.sql.Types.VARCHAR, "s_hospitalname");
            fsBean.addSchema("s_hospitalid", java.sql.Types.VARCHAR, "s_hospitalid");
            fsBean.addSchema("s_patientno", java.sql.Types.VARCHAR, "s_patientno");
            fsBean.addSchema("s_indate", java.sql.Types.DATE, "s_indate");
            fsBean.addSchema("s_paytype", java.sql.Types.VARCHAR, "s_paytype");
            fsBean.addSchema("s_paytypeother", java.sql.Types.VARCHAR, "s_paytypeother");
            fsBean.addSchema("s_payamt", java.sql.Types.DECIMAL, "s_payamt");
            fsBean.addSchema("s_creditamt", java.sql.Types.DECIMAL, "s_creditamt");
            // An empty array means no request parameter is merged as a multi-value field.
            fsBean.setMultiValueFields(new String[]{});
            fsBean.setFilterfield("s_fk_keydate", "=");
            fsBean.setKeyfield(new String[]{"s_fk_keyid"});
            // Each status field is added to the schema and gets a calculator under the same name,
            // so getCalculate on that name finds the listener.
            fsBean.addSchema("s_completestatus", java.sql.Types.VARCHAR, "s_completestatus", true);
            fsBean.addCalculator("s_completestatus", new NotNullCalculator("s_fk_completedate", "s_fk_completedate", "Completed", "Uncompleted"));
            fsBean.addSchema("s_paystatus", java.sql.Types.VARCHAR, "s_paystatus", true);
            fsBean.addCalculator("s_paystatus", new EqualCalculator("s_paytype", "s_paytype", "1", "Cash", "Not Cash"));
            fsBean.addSchema("s_keystatus", java.sql.Types.VARCHAR, "s_keystatus", true);
            fsBean.addCalculator("s_keystatus", new GreaterThanCalculator("s_fk_keydate", "s_fk_keydate", "01/01/2018", "New Year", "Last Year"));
            fsBean.addSchema("s_amtstatus", java.sql.Types.VARCHAR, "s_amtstatus", true);
            fsBean.addCalculator("s_amtstatus", new LesserThanCalculator("s_payamt", "s_payamt", "1000000", "Under Limit", "Over Limit"));
            fsBean.addSchema("s_creditstatus", java.sql.Types.VARCHAR, "s_creditstatus", true);
            fsBean.addCalculator("s_creditstatus", new LesserThanFieldCalculator("s_creditamt", "s_creditamt", "s_payamt", "Over Credit", "Under Credit"));
            fsBean.addSchema("s_agestatus", java.sql.Types.VARCHAR, "s_agestatus", true);
            fsBean.addCalculator("s_agestatus", new AgeCalculator("s_fk_editdate", "s_fk_editdate"));
            // Flags are matched case-insensitively, and a flag given as the last argument is
            // ignored. The loop does not skip the value it has consumed, so the value is itself
            // tested as a flag on the next pass; for example, "-key -ms" sets the key to "-ms" and
            // then also reads "-ms" as a flag.
            if (args.length > 0) {
                int isz = args.length;
                for (int i = 0; i < isz; i++) {
                    String para = args[i];
                    if (para.equalsIgnoreCase("-ms")) {
                        if (args.length > i + 1) {
                            section = args[i + 1];
                        }
                    } else if (para.equalsIgnoreCase("-action")) {
                        if (args.length > i + 1) {
                            action = args[i + 1];
                        }
                    } else if (para.equalsIgnoreCase("-key")) {
                        if (args.length > i + 1) {
                            fsBean.setString("s_fk_keyid", args[i + 1]);
                        }
                    }
                }
            }
            // The global bean carries the section, program, user variable and action that the
            // transport uses to run against fsBean.
            GlobalBean fsGlobalBean = new GlobalBean();
            fsGlobalBean.setFsSection(section);
            fsGlobalBean.setFsProg("tso001");
            fsGlobalBean.setFsVar("fsUser", "tso");
            fsGlobalBean.setFsAction(action);
            TheTransportor.transport(fsGlobalBean, fsBean);
            // Read after the transport has run, so it reports the rows that this action affected.
            int rows = fsBean.effectedTransactions();
            System.out.println("effected " + rows + " rows.");
            System.out.println("this : " + fsBean);
            System.out.println("----------------------");
            Enumeration fsElements = fsBean.elements();
            if (fsElements != null) {
                while (fsElements.hasMoreElements()) {
                    // Each element is cast to CustomBean, and any other element type raises
                    // ClassCastException, which the Throwable handler below catches.
                    CustomBean bean = (CustomBean) fsElements.nextElement();
                    System.out.println(bean);
                    System.out.println("child s_completestatus : " + bean.getCalculate("s_completestatus"));
                    System.out.println("child s_paystatus : " + bean.getCalculate("s_paystatus"));
                    System.out.println("child s_keystatus : " + bean.getCalculate("s_keystatus"));
                    System.out.println("child s_amtstatus : " + bean.getCalculate("s_amtstatus"));
                    System.out.println("child s_creditstatus : " + bean.getCalculate("s_creditstatus"));
                    System.out.println("child s_agestatus : " + bean.getCalculate("s_agestatus"));
                }
            }
            System.out.println("----------------------");
            System.out.println("s_completestatus : " + fsBean.getCalculate("s_completestatus"));
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (ex instanceof SQLException) {
                System.out.println("ERROR CODE : " + ((SQLException) ex).getErrorCode());
            }
        }
        // Runs after both success and failure, so the process exit status is 0 either way.
        System.exit(0);
    }

    /**
     * Returns null when the name is null or no calculator has been registered yet, so callers only
     * need to check the result.
     */
    protected CalculateListener getCalculator(String fieldName) {
        if (fieldName == null) {
            return null;
        }
        if (calmap == null) {
            return null;
        }
        return calmap.get(fieldName);
    }

    /**
     * Ignores targets that are not CustomBean and does nothing when no InitialSchemaInterface is
     * set.
     */
    protected void initial(BeanSchemaInterface bean) {
        if (bean instanceof CustomBean == false) {
            return;
        }
        if (getInitialSchemaInterface() != null) {
            getInitialSchemaInterface().initialSchema((CustomBean) bean);
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Registers this class after the superclass setup has run.
        collectClass(CustomBean.class);
    }

    /**
     * Replaces any listener already registered for the field. Passing a null listener removes the
     * existing entry without adding a new one, and a null field name is ignored.
     */
    public void addCalculator(String fieldName, CalculateListener listener) {
        if (fieldName == null) {
            return;
        }
        if (calmap == null) {
            calmap = new HashMap<String, CalculateListener>();
        }
        calmap.remove(fieldName);
        if (listener != null) {
            calmap.put(fieldName, listener);
        }
    }

    /**
     * Null beans are skipped, so the child list never gets a null entry from this method.
     */
    public void addList(CustomBean bean) {
        if (bean == null) {
            return;
        }
        list().add(bean);
    }

    /**
     * Gives the target the same calculator map by reference; when this bean has no map, the target
     * keeps its own. The apply hook runs last, so it already sees the shared calculators.
     */
    public void apply(BeanSchemaInterface bean) {
        if (bean instanceof CustomBean == false) {
            return;
        }
        CustomBean custom = (CustomBean) bean;
        if (calmap != null) {
            custom.calmap = calmap;
        }
        if (getApplyBeanInterface() != null) {
            getApplyBeanInterface().applyBean(custom);
        }
    }

    @Override
    public String fetchVersion() {
        // Adds this class's revision line to the version text built by the superclass chain.
        return super.fetchVersion() + CustomBean.class + "=$Revision: FS-20180217-102000 $\n";
    }

    /**
     * @return the applyInterface
     */
    public ApplyBeanInterface getApplyBeanInterface() {
        return applyInterface;
    }

    /**
     * Starts from the raw member value, and if the field has a listener, its result replaces that
     * value; the event carries this bean, so the listener can read other fields. A null result
     * becomes "", so a field with no listener and no value returns "".
     */
    public String getCalculate(String fieldName) {
        String fieldValue = getMember(fieldName);
        CalculateListener listener = getCalculator(fieldName);
        if (listener != null) {
            fieldValue = listener.onCalculate(new CalculateEvent(this, fieldName, fieldValue));
        }
        if (fieldValue == null) {
            fieldValue = "";
        }
        return fieldValue;
    }

    /**
     * Returns the HTML attribute word "checked" when the field matches the value by isInset,
     * otherwise "".
     */
    public String getChecked(String fieldname, String value) {
        return (isInset(fieldname, value)) ? "checked" : "";
    }

    /**
     * Picks one of two caller-supplied strings based on isEquals, so its type-aware rules apply.
     */
    public String getEquals(String fieldName, String validateValue, String validProperty, String notValidProperty) {
        return (isEquals(fieldName, validateValue)) ? validProperty : notValidProperty;
    }

    /**
     * Uses the PROGRAM_IMAGE_PATH global as the prefix and falls back to a relative default when
     * that global is null or blank. With a field value of a.png and tag src, the result is
     * src="../images/progs/a.png".
     */
    public String getImageSource(String fieldname, String tag) {
        Object imgpath = GlobalVariable.getVariable("PROGRAM_IMAGE_PATH");
        if (imgpath == null || imgpath.toString().trim().length() <= 0) {
            imgpath = "../images/progs/";
        }
        return getSource(fieldname, tag, imgpath.toString());
    }

    /**
     * @return the initialSchemaInterface
     */
    public InitialSchemaInterface getInitialSchemaInterface() {
        return initialSchemaInterface;
    }

    /**
     * @return the arrayfields
     */
    public String[] getMultiValueFields() {
        return arrayfields;
    }

    public String getNotNull(String fieldName, String validProperty, String notValidProperty) {
        return (isNotNull(fieldName)) ? validProperty : notValidProperty;
    }

    /**
     * Exposes the inherited metadata object; initSchema and readSchema both act on it.
     */
    public BeanMetaData getSchema() {
        return meta;
    }

    /**
     * Same matching as getChecked but produces "selected", for option elements.
     */
    public String getSelected(String fieldname, String value) {
        return (isInset(fieldname, value)) ? "selected" : "";
    }

    /**
     * Returns "" for a null or blank field value, so no attribute is written at all. The prefix is
     * added as given, while only the field value goes through BeanUtility.preserveXML; a null
     * prefix is treated as "".
     */
    public String getSource(String fieldname, String tag, String addon) {
        String fieldvalue = getString(fieldname);
        if (fieldvalue == null || fieldvalue.trim().length() <= 0) {
            return "";
        }
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(tag).append("=\"").append(((addon == null) ? "" : addon)).append(BeanUtility.preserveXML(fieldvalue)).append("\"");
        return sbuf.toString();
    }

    /**
     * Empties the current metadata so that the addSchema calls that follow define the schema from
     * scratch, which is why the demo calls this first.
     */
    public void initSchema() {
        if (this.getSchema() != null) {
            this.getSchema().clear();
        }
    }

    /**
     * For numeric columns, BigDecimal.compareTo ignores scale, so 1.0 equals 1.00. An unparseable
     * comparison value gives false for numeric, date and timestamp columns. A null field value, an
     * unknown column or any other type falls through to the string test.
     */
    public boolean isEquals(String fieldName, String validateValue) {
        BeanFieldInterface bfi = meta.getColumn(fieldName);
        if (bfi != null) {
            if (bfi.isNumeric()) {
                BigDecimal fieldValue = getFieldByName(fieldName).asBigDecimal();
                if (fieldValue != null) {
                    BigDecimal validValue = util.parseBigDecimal(validateValue);
                    if (validValue != null) {
                        if (fieldValue.compareTo(validValue) == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.DATE) {
                java.sql.Date fieldValue = getFieldByName(fieldName).asDate();
                if (fieldValue != null) {
                    java.sql.Date validValue = util.parseSQLDate(validateValue);
                    if (validValue != null) {
                        if (util.compareDate(fieldValue, validValue) == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.TIMESTAMP) {
                java.sql.Timestamp fieldValue = getFieldByName(fieldName).asTimestamp();
                if (fieldValue != null) {
                    java.sql.Timestamp validValue = util.parseTimestamp(validateValue);
                    if (validValue != null) {
                        if (util.compareTimestamp(fieldValue, validValue) == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        // Reference equality covers the case where both are null; otherwise the test is
        // case-insensitive, so "ABC" equals "abc".
        String value = getMember(fieldName);
        if (value == validateValue) {
            return true;
        }
        if (value != null) {
            if (value.equalsIgnoreCase(validateValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Typed comparison works as in isEquals, but here an unparseable comparison value counts as
     * true for numeric, date and timestamp columns.
     */
    public boolean isGreaterThan(String fieldName, String validateValue) {
        BeanFieldInterface bfi = meta.getColumn(fieldName);
        if (bfi != null) {
            if (bfi.isNumeric()) {
                BigDecimal fieldValue = getFieldByName(fieldName).asBigDecimal();
                if (fieldValue != null) {
                    BigDecimal validValue = util.parseBigDecimal(validateValue);
                    if (validValue != null) {
                        if (fieldValue.compareTo(validValue) > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.DATE) {
                java.sql.Date fieldValue = getFieldByName(fieldName).asDate();
                if (fieldValue != null) {
                    java.sql.Date validValue = util.parseSQLDate(validateValue);
                    if (validValue != null) {
                        if (util.compareDate(fieldValue, validValue) > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.TIMESTAMP) {
                java.sql.Timestamp fieldValue = getFieldByName(fieldName).asTimestamp();
                if (fieldValue != null) {
                    java.sql.Timestamp validValue = util.parseTimestamp(validateValue);
                    if (validValue != null) {
                        if (util.compareTimestamp(fieldValue, validValue) > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        // The string fallback compares lexicographically, so "9" is greater than "10". Identical
        // references, including both being null, return true.
        String value = getMember(fieldName);
        if (value == validateValue) {
            return true;
        }
        if (value != null) {
            if (value.compareTo(validateValue) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same dispatch as isGreaterThan, but equal values also pass; an unparseable comparison value
     * again returns true for typed columns.
     */
    public boolean isGreaterThanOrEqual(String fieldName, String validateValue) {
        BeanFieldInterface bfi = meta.getColumn(fieldName);
        if (bfi != null) {
            if (bfi.isNumeric()) {
                BigDecimal fieldValue = getFieldByName(fieldName).asBigDecimal();
                if (fieldValue != null) {
                    BigDecimal validValue = util.parseBigDecimal(validateValue);
                    if (validValue != null) {
                        if (fieldValue.compareTo(validValue) >= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.DATE) {
                java.sql.Date fieldValue = getFieldByName(fieldName).asDate();
                if (fieldValue != null) {
                    java.sql.Date validValue = util.parseSQLDate(validateValue);
                    if (validValue != null) {
                        if (util.compareDate(fieldValue, validValue) >= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.TIMESTAMP) {
                java.sql.Timestamp fieldValue = getFieldByName(fieldName).asTimestamp();
                if (fieldValue != null) {
                    java.sql.Timestamp validValue = util.parseTimestamp(validateValue);
                    if (validValue != null) {
                        if (util.compareTimestamp(fieldValue, validValue) >= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        // Lexicographic fallback: "b" against "b" is true, and so is "ab" against "a".
        String value = getMember(fieldName);
        if (value == validateValue) {
            return true;
        }
        if (value != null) {
            if (value.compareTo(validateValue) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A case-insensitive whole-value match succeeds at once; otherwise the decision is passed to
     * util.isInset with the comparison value first and the field value second.
     */
    public boolean isInset(String fieldname, String value) {
        String fieldvalue = getString(fieldname);
        if (fieldvalue != null && value != null && fieldvalue.equalsIgnoreCase(value)) {
            return true;
        }
        return util.isInset(value, fieldvalue);
    }

    /**
     * Typed comparison as in isGreaterThan, except that an unparseable comparison value returns
     * false, not true.
     */
    public boolean isLesserThan(String fieldName, String validateValue) {
        BeanFieldInterface bfi = meta.getColumn(fieldName);
        if (bfi != null) {
            if (bfi.isNumeric()) {
                BigDecimal fieldValue = getFieldByName(fieldName).asBigDecimal();
                if (fieldValue != null) {
                    BigDecimal validValue = util.parseBigDecimal(validateValue);
                    if (validValue != null) {
                        if (fieldValue.compareTo(validValue) < 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.DATE) {
                java.sql.Date fieldValue = getFieldByName(fieldName).asDate();
                if (fieldValue != null) {
                    java.sql.Date validValue = util.parseSQLDate(validateValue);
                    if (validValue != null) {
                        if (util.compareDate(fieldValue, validValue) < 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.TIMESTAMP) {
                java.sql.Timestamp fieldValue = getFieldByName(fieldName).asTimestamp();
                if (fieldValue != null) {
                    java.sql.Timestamp validValue = util.parseTimestamp(validateValue);
                    if (validValue != null) {
                        if (util.compareTimestamp(fieldValue, validValue) < 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        // The lexicographic fallback makes "10" less than "9". Identical references, including
        // both being null, still return true.
        String value = getMember(fieldName);
        if (value == validateValue) {
            return true;
        }
        if (value != null) {
            if (value.compareTo(validateValue) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isLesserThan, but equal values also pass; an unparseable comparison value returns false
     * for typed columns.
     */
    public boolean isLesserThanOrEqual(String fieldName, String validateValue) {
        BeanFieldInterface bfi = meta.getColumn(fieldName);
        if (bfi != null) {
            if (bfi.isNumeric()) {
                BigDecimal fieldValue = getFieldByName(fieldName).asBigDecimal();
                if (fieldValue != null) {
                    BigDecimal validValue = util.parseBigDecimal(validateValue);
                    if (validValue != null) {
                        if (fieldValue.compareTo(validValue) <= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.DATE) {
                java.sql.Date fieldValue = getFieldByName(fieldName).asDate();
                if (fieldValue != null) {
                    java.sql.Date validValue = util.parseSQLDate(validateValue);
                    if (validValue != null) {
                        if (util.compareDate(fieldValue, validValue) <= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else if (bfi.getType() == java.sql.Types.TIMESTAMP) {
                java.sql.Timestamp fieldValue = getFieldByName(fieldName).asTimestamp();
                if (fieldValue != null) {
                    java.sql.Timestamp validValue = util.parseTimestamp(validateValue);
                    if (validValue != null) {
                        if (util.compareTimestamp(fieldValue, validValue) <= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        String value = getMember(fieldName);
        if (value == validateValue) {
            return true;
        }
        if (value != null) {
            if (value.compareTo(validateValue) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A value made only of whitespace counts as empty, so "  " gives false and " x " gives true.
     */
    public boolean isNotNull(String fieldName) {
        String value = getMember(fieldName);
        if (value != null) {
            if (value.trim().length() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void obtain(HttpServletRequest request) {
        // Clears the child elements first so that rows from an earlier request do not carry into
        // this one.
        removeAlls();
        super.obtain(request);
    }

    /**
     * Clears the children, builds new beans of this object's runtime class from the request, keeps
     * them as children and returns the same list to the caller.
     */
    public List<BeanSchemaInterface> obtainElements(HttpServletRequest request) {
        removeAlls();
        List<BeanSchemaInterface> results = obtainElements(request, getClass());
        addAll(results);
        return results;
    }

    @Override
    public void obtainFrom(HttpServletRequest request, boolean verifyLabel) throws Exception {
        super.obtainFrom(request, verifyLabel);
        // Runs after the superclass binding, so a merged multi-value string overwrites whatever
        // single value the superclass stored under the same name.
        obtainMultiValueFields(request);
    }

    public void obtainMultiValueFields(HttpServletRequest request) throws Exception {
        obtainMultiValueFields(request, getMultiValueFields());
    }

    /**
     * Does nothing when the request or the name array is null, and skips null or empty names. The
     * values for each name are merged by BeanUtility.merge and stored with setString.
     */
    public void obtainMultiValueFields(HttpServletRequest request, String[] fieldnames) throws Exception {
        if (request == null || fieldnames == null) {
            return;
        }
        for (String fname : fieldnames) {
            if (fname == null) {
                continue;
            }
            if (fname.length() <= 0) {
                continue;
            }
            String[] values = request.getParameterValues(fname);
            setString(fname, BeanUtility.merge(values));
        }
    }

    /**
     * First collects the table's primary key column names, then reads its column list from
     * DatabaseMetaData, marking key columns. Failures in either metadata step are printed and
     * swallowed, which leaves the lists empty. Does nothing when the connection is null.
     */
    public void readSchema(Connection connection, String tablename) throws Exception {
        if (connection == null) {
            return;
        }
        ArrayList<CustomColumn> flist = new ArrayList<CustomColumn>();
        // Used as a set: the presence of a key marks a primary key column.
        Map<String, String> khat = new HashMap<String, String>();
        ResultSet krs = null;
        try {
            DatabaseMetaData dmet = connection.getMetaData();
            krs = dmet.getPrimaryKeys(connection.getCatalog(), null, tablename);
            String colname;
            while (krs.next()) {
                colname = krs.getString("COLUMN_NAME");
                khat.put(colname, colname);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (krs != null) {
                krs.close();
            }
        }
        ResultSet crs = null;
        try {
            DatabaseMetaData dmet = connection.getMetaData();
            crs = dmet.getColumns(connection.getCatalog(), null, tablename, null);
            String colname;
            int coltype;
            CustomColumn dbc;
            while (crs.next()) {
                colname = crs.getString("COLUMN_NAME");
                coltype = crs.getInt("DATA_TYPE");
                dbc = new CustomColumn(colname, coltype);
                if (khat.get(colname) != null) {
                    dbc.setKeyField(true);
                }
                flist.add(dbc);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (crs != null) {
                crs.close();
            }
        }
        // Runs only when the metadata lookup found no columns. It queries the table and takes
        // column names and types from the result-set metadata; key marks still come from the
        // primary key lookup above.
        if (flist.size() <= 0) {
            ResultSet rs = connection.createStatement().executeQuery("select * from " + tablename);
            try {
                ResultSetMetaData met = rs.getMetaData();
                int colcount = met.getColumnCount();
                String colname;
                int coltype;
                CustomColumn dbc;
                String label;
                for (int i = 1; i <= colcount; i++) {
                    colname = met.getColumnName(i);
                    label = met.getColumnLabel(i);
                    // A label that is not blank and differs from the column name replaces it, so
                    // aliased columns are added under their labels.
                    if (label != null && label.trim().length() > 0) {
                        if (colname.equals(label) != true) {
                            colname = label;
                        }
                    }
                    coltype = met.getColumnType(i);
                    dbc = new CustomColumn(colname, coltype);
                    if (khat.get(colname) != null) {
                        dbc.setKeyField(true);
                    }
                    flist.add(dbc);
                }
            } finally {
                // Closing the statement also closes its result set under JDBC, and the finally
                // block does this even if reading the metadata throws.
                rs.getStatement().close();
            }
        }
        // Each column is added with its name used as both field and column name. Each key column
        // makes its own setKeyfield call with a one-element array.
        if (flist.size() > 0) {
            String colname;
            int coltype;
            for (CustomColumn dbc : flist) {
                colname = dbc.getColumnName();
                coltype = dbc.getColumnType();
                addSchema(colname, coltype, colname);
                if (dbc.isKeyField()) {
                    setKeyfield(new String[]{colname});
                }
            }
        }
    }

    /**
     * @param applyer the applyInterface to set
     */
    public void setApplyBeanInterface(ApplyBeanInterface applyer) {
        this.applyInterface = applyer;
    }

    /**
     * Formats the time once per child and writes it into the named fields of every EntityBean
     * child, using the Thai locale when this bean's default language is "TH". Null or empty names
     * are skipped, and a null or empty name array changes nothing.
     */
    public void setElementString(Time value, String... fieldNames) {
        List<BeanSchemaInterface> lists = elementLists();
        if (lists == null) {
            return;
        }
        for (BeanSchemaInterface bs : lists) {
            if (bs instanceof EntityBean == false) {
                continue;
            }
            EntityBean en = (EntityBean) bs;
            if (fieldNames == null) {
                continue;
            }
            if (fieldNames.length <= 0) {
                continue;
            }
            BeanFormat formater = new BeanFormat();
            if ("TH".equals(getDefaultLanguage())) {
                formater.setLocale(BeanFormat.TH);
            }
            for (String fieldName : fieldNames) {
                if (fieldName == null) {
                    continue;
                }
                if (fieldName.length() <= 0) {
                    continue;
                }
                en.setString(fieldName, formater.formatTime(value));
            }
        }
    }

    /**
     * Same as the time overload but formats with formatDate; the locale choice comes from this
     * bean's language, not the child's.
     */
    public void setElementString(java.util.Date value, String... fieldNames) {
        List<BeanSchemaInterface> lists = elementLists();
        if (lists == null) {
            return;
        }
        for (BeanSchemaInterface bs : lists) {
            if (bs instanceof EntityBean == false) {
                continue;
            }
            EntityBean en = (EntityBean) bs;
            if (fieldNames == null) {
                continue;
            }
            if (fieldNames.length <= 0) {
                continue;
            }
            BeanFormat formater = new BeanFormat();
            if ("TH".equals(getDefaultLanguage())) {
                formater.setLocale(BeanFormat.TH);
            }
            for (String fieldName : fieldNames) {
                if (fieldName == null) {
                    continue;
                }
                if (fieldName.length() <= 0) {
                    continue;
                }
                en.setString(fieldName, formater.formatDate(value));
            }
        }
    }

    /**
     * Writes the same raw string into the named fields of every EntityBean child, with no
     * formatting.
     */
    public void setElementStringfield(String value, String... fieldNames) {
        List<BeanSchemaInterface> lists = elementLists();
        if (lists == null) {
            return;
        }
        for (BeanSchemaInterface bs : lists) {
            if (bs instanceof EntityBean == false) {
                continue;
            }
            EntityBean en = (EntityBean) bs;
            if (fieldNames == null) {
                continue;
            }
            if (fieldNames.length <= 0) {
                continue;
            }
            for (String fieldName : fieldNames) {
                if (fieldName == null) {
                    continue;
                }
                if (fieldName.length() <= 0) {
                    continue;
                }
                en.setString(fieldName, value);
            }
        }
    }

    /**
     * @param initialSchemaInterface the initialSchemaInterface to set
     */
    public void setInitialSchemaInterface(InitialSchemaInterface initialSchemaInterface) {
        this.initialSchemaInterface = initialSchemaInterface;
    }

    /**
     * @param arrayfields the arrayfields to set
     */
    public void setMultiValueFields(String[] arrayfields) {
        this.arrayfields = arrayfields;
    }

    /**
     * Formats the time once with formatTime, using the Thai locale when the default language is
     * "TH", and stores it in each named field of this bean. Null or empty names are skipped.
     */
    public void setString(Time value, String... fieldNames) {
        if (fieldNames == null) {
            return;
        }
        if (fieldNames.length <= 0) {
            return;
        }
        BeanFormat formater = new BeanFormat();
        if ("TH".equals(getDefaultLanguage())) {
            formater.setLocale(BeanFormat.TH);
        }
        for (String fieldName : fieldNames) {
            if (fieldName == null) {
                continue;
            }
            if (fieldName.length() <= 0) {
                continue;
            }
            setString(fieldName, formater.formatTime(value));
        }
    }

    /**
     * Date version of the method above: formatDate replaces formatTime, and the locale and
     * skipping rules are the same.
     */
    public void setString(java.util.Date value, String... fieldNames) {
        if (fieldNames == null) {
            return;
        }
        if (fieldNames.length <= 0) {
            return;
        }
        BeanFormat formater = new BeanFormat();
        if ("TH".equals(getDefaultLanguage())) {
            formater.setLocale(BeanFormat.TH);
        }
        for (String fieldName : fieldNames) {
            if (fieldName == null) {
                continue;
            }
            if (fieldName.length() <= 0) {
                continue;
            }
            setString(fieldName, formater.formatDate(value));
        }
    }

    /**
     * Stores the same string in each named field of this bean. A null or empty name array is a
     * no-op, and null or empty names are skipped.
     */
    public void setStringfield(String value, String... fieldNames) {
        if (fieldNames == null) {
            return;
        }
        if (fieldNames.length <= 0) {
            return;
        }
        for (String fieldName : fieldNames) {
            if (fieldName == null) {
                continue;
            }
            if (fieldName.length() <= 0) {
                continue;
            }
            setString(fieldName, value);
        }
    }
}
