package com.fs.bean.dba;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>DBAUtility: Console tools</p>
 * 
 */
public class DBAUtility {

    /**
     * default
     */
    public DBAUtility() {
    }

    /**
     * <b>Create HttpSession categories for the manager console</b>
     *
     * @param req
     */
    public static void createCategories(HttpServletRequest req){
       createCategories(req,"DBA_CATEGORIES");
    }

    /**
     * <b>Create HttpSession categories for the manager console by specify a control attribute name</b>
     *
     * @param req
     * @param fs_vars
     */
    public static void createCategories(HttpServletRequest req, String fs_vars) {
        if (req == null) return;
		if(fs_vars==null||fs_vars.trim().length()<=0){
			fs_vars="DBA_CATEGORIES";
		}
        HttpSession sess = req.getSession();
        BeanUtility butil = new BeanUtility();
        Map<String,String> fs_sections = new HashMap<String,String>();

        // The blank entry is always present, so the stored map is never empty.
        fs_sections.put("","");
        
        String fs_ignoresections="LOGGER,DBA";
        // When set, DBA_IGNORE_SECTION replaces the default ignore list entirely rather than
        // adding to it.
        Object fs_ignores=GlobalVariable.getVariable("DBA_IGNORE_SECTION");
        if(fs_ignores!=null) fs_ignoresections=fs_ignores.toString();

        Enumeration<?> en = GlobalVariable.variables();

        while (en.hasMoreElements()) {
            String fs_vari = en.nextElement().toString();
            
            // only driver variables name a section
            if(fs_vari.indexOf("DRIVER")<=0) continue;
            int i = fs_vari.indexOf("_");

            if (i > 0) {
                // The section is the text before the first underscore, so MS_DRIVER gives MS.
                String fs_ms = fs_vari.substring(0, i);

                // check the fs_ms is in the ignore set
                if(butil.isInset(fs_ms, fs_ignoresections)) continue;
                // Key and value are the same, so a section with several variables appears once.
                fs_sections.put(fs_ms, fs_ms);
            }
        }
        // Replaces any earlier attribute of the same name in the session.
        sess.setAttribute(fs_vars, fs_sections);
    }
	
	public static String createID(){
		Object naming=GlobalVariable.getVariable("CREATE_UUID");
		// Only the value "true", in any case, switches to random UUIDs.
		if(naming!=null&&"true".equalsIgnoreCase(naming.toString())){
			return UUID.randomUUID().toString();
		} else {
			return BeanUtility.getNaming("","",true,true,true,"");
		}
	}
  
    public static void main(String[] args){
        System.out.println(DBAUtility.createID());
    }

} // end class
