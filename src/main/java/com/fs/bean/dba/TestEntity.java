/*
 * Looks up a table in the DBA schema configuration and, if it is found, collects that table's
 * column schema through a SchemaBean. If that returns rows, it runs a second collect through an
 * EntityBean built from the schema. The -ms, -action and -table flags set the section, the action
 * and the table name. Both transports go through TheTransportor with one shared GlobalBean, and
 * the results are printed to standard output.
 */
package com.fs.bean.dba;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.util.GlobalBean;

import java.sql.SQLException;
import java.util.Enumeration;

public class TestEntity
{
  public static void main(String[] args)
  {
    try
    {
      String section = "REFDB";
      String action = "collect";
      String table = "tso";

      // step 2. read command line

      if (args.length > 0)
      {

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
          } else if (para.equalsIgnoreCase("-table"))
          {

            if (args.length > i + 1)
            {
              table = args[i + 1];
            }
          }
        }
      }


      // If the table name is not in the configuration, nothing is transported or printed, and the
      // exit status is still 0.
      SchemaConfiguration config = SchemaManager.getConfiguration("DBA");
      TableElement fs_table =config.getTableElement(table);
      if(fs_table!=null)
      {
              // step 3. set globalbean
              SchemaBean fsSchemaBean = new SchemaBean();
              fsSchemaBean.setTablename(table);

              GlobalBean fsGlobal = new GlobalBean();

              fsGlobal.setFsSection(section);
              fsGlobal.setFsProg("tso001");
              fsGlobal.setFsVar("fsUser", "tso");
              fsGlobal.setFsAction(action);

              // first, collect the schema of the table
              fsGlobal.setFsSection(fs_table == null ? "":fs_table.getSection());
              fsGlobal.setFsAction("collect");

              TheTransportor.transport(fsGlobal,fsSchemaBean);

              // handle runs only when the transport flagged no exception on the GlobalBean; the
              // entity bean below is built either way.
              if(!fsGlobal.isException()) //succesful
              {
                TheTransportor.handle(fsGlobal,fsSchemaBean);
              }

              EntityBean fsEntityBean = new EntityBean();
              fsEntityBean.addSchemaFrom(fsSchemaBean);
             //filter
              fsEntityBean.addKeyAndFilter(fs_table);

              // mktid is set before the row check, so it is already on the entity bean when the
              // second collect runs.
              fsEntityBean.setString("mktid","T");

              int rows = fsSchemaBean.effectedTransactions();
              System.out.println(">>>>>> effected " + rows + " rows.");
              System.out.println(">>>>>> table : " + fs_table.toXML());

              // The second collect runs only when the schema transport affected at least one row,
              // and the schema copy and the key and filter setup are applied once more before it.
              if(rows>0)
              {
                    System.out.println("effected " + rows + " rows.");
                    System.out.println("this : " + fsSchemaBean);
                    System.out.println("----------------------");

                    Enumeration fsElements = fsSchemaBean.elements();
                    if (fsElements != null)
                    {
                      for(int i = 0;fsElements.hasMoreElements();i++)
                      {
                       System.out.println( fsElements.nextElement());
                      }
                    }
                    System.out.println("---------------------------");

                    fsEntityBean.addSchemaFrom(fsSchemaBean);
                    //filter
                     fsEntityBean.addKeyAndFilter(fs_table);

                   // second, collect through the entity bean
                    fsGlobal.setFsAction("collect");

                    TheTransportor.transport(fsGlobal,fsEntityBean);

                    rows = fsEntityBean.effectedTransactions();
                    System.out.println("effected " + rows + " rows.");
                    System.out.println("this : " + fsEntityBean);
                    System.out.println("----------------------");


                        fsElements = fsEntityBean.elements();
                        if (fsElements != null)
                        {
                          for(int i = 0;fsElements.hasMoreElements();i++)
                          {
                           System.out.println( fsElements.nextElement());
                          }
                        }



              }



      }

    } catch (Throwable ex)
    {
      // A failure prints its stack trace, plus the vendor error code for an SQLException.
      ex.printStackTrace();
      if (ex instanceof SQLException)
      {
        System.out.println("ERROR CODE : " + ((SQLException) ex).getErrorCode());
      }
    }

    System.exit(0);
  }
}
