/*
 * Runs one database action from the command line against a parent table and its detail table, both
 * described by hand-built CustomBean schemas. The parent bean and one child bean are set up first.
 * Then the -ms, -action and -key arguments override the section, the action and the parent key.
 * Depending on the action, the child is given the parent key and, for insert and update, two
 * filled detail rows, and is attached to the parent with addList. A single transport call with a
 * GlobalBean then runs, and the affected row count, the parent, its elements and the child are
 * printed.
 */
package com.fs.bean.dba;

import com.fs.bean.util.GlobalBean;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;

public class TestCustom
{

  public static void main(String[] args)
  {
    try
    {
      // These are the defaults when no -ms or -action argument is given. Any action other than
      // retrieve, insert, update or delete (compared ignoring case), including the default
      // collect, attaches no child bean.
      String section = "STROK";
      String action = "collect";

      // step 1.1 create bean
      CustomBean fsBean = new CustomBean();

      // step 1.2 init schema
      fsBean.initSchema();

      fsBean.setTable("tsftg001");
      fsBean.addSchema("s_fk_keyid", Types.VARCHAR, "s_fk_keyid");
      fsBean.addSchema("s_fk_keydate", Types.DATE, "s_fk_keydate");
      fsBean.addSchema("s_fk_keytime", Types.TIME, "s_fk_keytime");
      fsBean.addSchema("s_fk_editdate", Types.DATE, "s_fk_editdate");
      fsBean.addSchema("s_fk_edittime", Types.TIME, "s_fk_edittime");
      fsBean.addSchema("s_fk_edituser", Types.VARCHAR, "s_fk_edituser");
      fsBean.addSchema("s_fk_completedate", Types.DATE, "s_fk_completedate");
      fsBean.addSchema("s_fk_completetime", Types.TIME, "s_fk_completetime");
      fsBean.addSchema("s_fk_serialid", Types.INTEGER, "s_fk_serialid", true, true);
      fsBean.addSchema("s_hospitalname", Types.VARCHAR, "s_hospitalname");
      fsBean.addSchema("s_hospitalid", Types.VARCHAR, "s_hospitalid");
      fsBean.addSchema("s_patientno", Types.VARCHAR, "s_patientno");
      fsBean.addSchema("s_indate", Types.DATE, "s_indate");
      fsBean.addSchema("s_paytype", Types.VARCHAR, "s_paytype");
      fsBean.addSchema("s_paytypeother", Types.VARCHAR, "s_paytypeother");
      // Only s_payamt passes the extra numbers 20 and 4; s_creditamt, also DECIMAL, is added
      // without them.
      fsBean.addSchema("s_payamt", Types.DECIMAL, "s_payamt", 20, 4);
      fsBean.addSchema("s_creditamt", Types.DECIMAL, "s_creditamt");
      fsBean.setMultiValueFields(new String[]
      {
      });
      // Filtering uses s_fk_keydate with the = operator, and s_fk_keyid is the only key column.
      fsBean.setFilterfield("s_fk_keydate", "=");
      fsBean.setKeyfield(new String[]
      {
        "s_fk_keyid"
      });

      // Every branch that links a child reuses this one instance, and in insert and update it also
      // holds the detail row beans.
      CustomBean fsChild = new CustomBean();
      fsChild.initSchema();
      fsChild.setTable("tsftg001c");
      fsChild.addSchema("s_fk_keyid", Types.VARCHAR, "s_fk_keyid");
      fsChild.addSchema("s_relatename", Types.VARCHAR, "s_relatename");
      fsChild.addSchema("s_relatesurname", Types.VARCHAR, "s_relatesurname");
      fsChild.addSchema("s_relategender", Types.VARCHAR, "s_relategender");
      fsChild.addSchema("s_amount", Types.DECIMAL, "s_amount", 16, 4);
      fsChild.setMultiValueFields(new String[]
      {
      });
      fsChild.setFilterfield("s_fk_keydate", "=");
      fsChild.setKeyfield(new String[]
      {
        "s_fk_keyid"
      });

      // step 2. read command line

      if (args.length > 0)
      {

        // Each recognised flag takes the next argument as its value, but that value is scanned
        // again on the next pass, and a later flag of the same kind overrides an earlier one. For
        // example, -action insert -key K1 sets the action to insert and the parent key to K1. A
        // flag given last, with nothing after it, is ignored.
        int isz = args.length;
        for (int i = 0; i < isz; i++)
        {

          String para = args[i];

          if (para.equalsIgnoreCase("-ms"))
          {
            if (args.length > i + 1)
            {
              section = args[i + 1];
            }
          } else if (para.equalsIgnoreCase("-action"))
          {

            if (args.length > i + 1)
            {
              action = args[i + 1];
            }
          } else if (para.equalsIgnoreCase("-key"))
          {

            if (args.length > i + 1)
            {
              // The key goes straight into the parent bean; the insert branch overwrites it with a
              // generated ID.
              fsBean.setString("s_fk_keyid", args[i + 1]);
            }
          }
        }
      }

      // step 3. set globalbean
      GlobalBean fsGlobalBean = new GlobalBean();

      fsGlobalBean.setFsSection(section);
      fsGlobalBean.setFsProg("tso001");
      fsGlobalBean.setFsVar("fsUser", "tso");
      fsGlobalBean.setFsAction(action);

      // Retrieve, update and delete copy the parent's current key to the child, so for these
      // actions the key comes only from -key.
      if ("retrieve".equalsIgnoreCase(action))
      {
        fsChild.setString("s_fk_keyid", fsBean.getString("s_fk_keyid"));
        fsBean.addList(fsChild);

      } else if ("insert".equalsIgnoreCase(action))
      {
        // The generated ID is set before any child row is built, because each child copies the
        // parent key with getString at the time it is built.
        fsBean.setString("s_fk_keyid", DBAUtility.createID());
        // This overload takes the Date or Time value first and the field name after it; the Time
        // calls pass the names as an array.
        fsBean.setString(new Date(), "s_fk_editdate");
        fsBean.setString(new Time(System.currentTimeMillis()), new String[]
        {
          "s_fk_edittime"
        });
        fsBean.setString(new Date(), "s_fk_keydate");
        fsBean.setString(new Time(System.currentTimeMillis()), new String[]
        {
          "s_fk_keytime"
        });
        fsBean.setString("s_hospitalname", "Chula");
        fsBean.setString("s_hospitalid", "HN-333333");
        fsBean.setString("s_patientno", "PN-333333");
        fsBean.setString(new Date(), "s_indate");
        fsBean.setString("s_paytype", "CASH");
        fsBean.setString("s_paytypeother", "OTH");
        fsBean.setString("s_payamt", "1500");
        fsBean.setString("s_creditamt", "15000");

        // Each detail row is a separate bean that repeats the whole child schema setup, and these
        // rows never set s_amount.
        CustomBean fsChild2 = new CustomBean();
        fsChild2.initSchema();
        fsChild2.setTable("tsftg001c");
        fsChild2.addSchema("s_fk_keyid", Types.VARCHAR, "s_fk_keyid");
        fsChild2.addSchema("s_relatename", Types.VARCHAR, "s_relatename");
        fsChild2.addSchema("s_relatesurname", Types.VARCHAR, "s_relatesurname");
        fsChild2.addSchema("s_relategender", Types.VARCHAR, "s_relategender");
        fsChild2.addSchema("s_amount", Types.DECIMAL, "s_amount", 16, 4);
        fsChild2.setMultiValueFields(new String[]
        {
        });
        fsChild2.setFilterfield("s_fk_keydate", "=");
        fsChild2.setKeyfield(new String[]
        {
          "s_fk_keyid"
        });
        fsChild2.setString("s_fk_keyid", fsBean.getString("s_fk_keyid"));
        fsChild2.setString("s_relatename", "Man");
        fsChild2.setString("s_relatesurname", "Man");
        fsChild2.setString("s_relategender", "M");
        // Rows go into fsChild with add, not addList, and fsChild itself is linked to the parent
        // only once, after both rows.
        fsChild.add(fsChild2);

        fsChild2 = new CustomBean();
        fsChild2.initSchema();
        fsChild2.setTable("tsftg001c");
        fsChild2.addSchema("s_fk_keyid", Types.VARCHAR, "s_fk_keyid");
        fsChild2.addSchema("s_relatename", Types.VARCHAR, "s_relatename");
        fsChild2.addSchema("s_relatesurname", Types.VARCHAR, "s_relatesurname");
        fsChild2.addSchema("s_relategender", Types.VARCHAR, "s_relategender");
        fsChild2.addSchema("s_amount", Types.DECIMAL, "s_amount", 16, 4);
        fsChild2.setMultiValueFields(new String[]
        {
        });
        fsChild2.setFilterfield("s_fk_keydate", "=");
        fsChild2.setKeyfield(new String[]
        {
          "s_fk_keyid"
        });
        fsChild2.setString("s_fk_keyid", fsBean.getString("s_fk_keyid"));
        fsChild2.setString("s_relatename", "Ying");
        fsChild2.setString("s_relatesurname", "Ying");
        fsChild2.setString("s_relategender", "F");
        fsChild.add(fsChild2);

        fsBean.addList(fsChild);

      } else if ("update".equalsIgnoreCase(action))
      {
        // Update keeps the key from -key but resets the key date and time to now, and uses payment
        // values different from insert.
        fsBean.setString(new Date(), "s_fk_editdate");
        fsBean.setString(new Time(System.currentTimeMillis()), new String[]
        {
          "s_fk_edittime"
        });
        fsBean.setString(new Date(), "s_fk_keydate");
        fsBean.setString(new Time(System.currentTimeMillis()), new String[]
        {
          "s_fk_keytime"
        });
        fsBean.setString("s_hospitalname", "Chula");
        fsBean.setString("s_hospitalid", "HN-333333");
        fsBean.setString("s_patientno", "PN-333333");
        fsBean.setString(new Date(), "s_indate");
        fsBean.setString("s_paytype", "CREDIT");
        fsBean.setString("s_paytypeother", "CR");
        fsBean.setString("s_payamt", "1000");
        fsBean.setString("s_creditamt", "10000");

        CustomBean fsChild2 = new CustomBean();
        fsChild2.initSchema();
        fsChild2.setTable("tsftg001c");
        fsChild2.addSchema("s_fk_keyid", Types.VARCHAR, "s_fk_keyid");
        fsChild2.addSchema("s_relatename", Types.VARCHAR, "s_relatename");
        fsChild2.addSchema("s_relatesurname", Types.VARCHAR, "s_relatesurname");
        fsChild2.addSchema("s_relategender", Types.VARCHAR, "s_relategender");
        fsChild2.addSchema("s_amount", Types.DECIMAL, "s_amount", 16, 4);
        fsChild2.setMultiValueFields(new String[]
        {
        });
        fsChild2.setFilterfield("s_fk_keydate", "=");
        fsChild2.setKeyfield(new String[]
        {
          "s_fk_keyid"
        });
        fsChild2.setString("s_fk_keyid", fsBean.getString("s_fk_keyid"));
        fsChild2.setString("s_relatename", "Manny");
        fsChild2.setString("s_relatesurname", "Manny");
        fsChild2.setString("s_relategender", "M");
        fsChild.add(fsChild2);

        fsChild2 = new CustomBean();
        fsChild2.initSchema();
        fsChild2.setTable("tsftg001c");
        fsChild2.addSchema("s_fk_keyid", Types.VARCHAR, "s_fk_keyid");
        fsChild2.addSchema("s_relatename", Types.VARCHAR, "s_relatename");
        fsChild2.addSchema("s_relatesurname", Types.VARCHAR, "s_relatesurname");
        fsChild2.addSchema("s_relategender", Types.VARCHAR, "s_relategender");
        fsChild2.addSchema("s_amount", Types.DECIMAL, "s_amount", 16, 4);
        fsChild2.setMultiValueFields(new String[]
        {
        });
        fsChild2.setFilterfield("s_fk_keydate", "=");
        fsChild2.setKeyfield(new String[]
        {
          "s_fk_keyid"
        });
        fsChild2.setString("s_fk_keyid", fsBean.getString("s_fk_keyid"));
        fsChild2.setString("s_relatename", "YingYing");
        fsChild2.setString("s_relatesurname", "YingYing");
        fsChild2.setString("s_relategender", "F");
        fsChild.add(fsChild2);

        // Unlike insert, the child bean itself also receives the parent key here, as in retrieve
        // and delete.
        fsChild.setString("s_fk_keyid", fsBean.getString("s_fk_keyid"));
        fsBean.addList(fsChild);

      } else if ("delete".equalsIgnoreCase(action))
      {
        fsChild.setString("s_fk_keyid", fsBean.getString("s_fk_keyid"));
        fsBean.addList(fsChild);
      }

      // step 4. perform task
      fsBean.transport(fsGlobalBean);

      int rows = fsBean.effectedTransactions();
      System.out.println("effected " + rows + " rows.");
      System.out.println("this : " + fsBean);
      System.out.println("----------------------");

      // Each element is cast to CustomBean; any element of another type throws ClassCastException,
      // which the catch below reports.
      Enumeration fsElements = fsBean.elements();
      if (fsElements != null)
      {
        while (fsElements.hasMoreElements())
        {
          CustomBean o = (CustomBean) fsElements.nextElement();
          System.out.println(o);
        }
      }
      System.out.println("----------------------");
      System.out.println("child : " + fsChild);
      fsChild.dumpElements("element : ");

    } catch (Throwable ex)
    {
      // Any Throwable ends up here; the stack trace is printed, and for an SQLException the vendor
      // error code is printed as well.
      ex.printStackTrace();
      if (ex instanceof SQLException)
      {
        System.out.println("ERROR CODE : " + ((SQLException) ex).getErrorCode());
      }
    }

    // The exit status is 0 on both the success and the failure path.
    System.exit(0);
  }
}
