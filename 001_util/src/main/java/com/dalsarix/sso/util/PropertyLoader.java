/*
 * Reloads one site's SSO settings from its properties file into SsoUtil only when the file's
 * modification time is newer than the update time SsoUtil holds for that site; otherwise it only
 * refreshes that time. run and dorun perform the same steps with different log text, and both
 * print and swallow any exception.
 */
package com.dalsarix.sso.util;

import java.io.File;
import java.util.Properties;

public class PropertyLoader {
	/**
	 * Leaves siteCode empty, so run looks for a file named just ".properties" in the directory.
	 */
	public PropertyLoader( SsoProperty _sso ) {
		ssoProp = _sso;
	}
	public PropertyLoader( SsoProperty _sso, String _siteCd ) {
		ssoProp = _sso;
		siteCode = _siteCd;
	}
	
	/**
	 * Field initializers run before constructor bodies, so the site code set by the two-argument
	 * constructor is not reset here.
	 */
	private String siteCode = "";
	private SsoProperty ssoProp = null;

	private void loadAndSetProperty(String siteCd) {
		
		try {
			SsoUtil.println("@@@@ load and set... for " + siteCd);
			Properties props = ssoProp.readSsoProperty(siteCd);
			
			//### SSO_APPLY
			String applStr = props.getProperty(SsoProperty.SSO_APPLY, "true");
			// Any value other than a case-insensitive "true" parses to false, so "yes" turns the
			// flag off, while a missing key keeps it on.
			boolean appl = (new Boolean(applStr)).booleanValue();
			SsoUtil.setSSODBApplyExt(siteCd, appl);
			
			//### SSO_FILTER
			String uriStr = props.getProperty(SsoProperty.SSO_FILTER, "");
			SsoUtil.setDBFilterListExt(siteCd, uriStr);
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
    public void run() {
        try {
        		
    			if (ssoProp == null) {
    				throw new Exception("SsoProperty is null.");
    			}

    			SsoUtil.println("@@@@ PropertyLoader Thread START ---->>> SITE_CD=[" + siteCode + "]");
    			
	            String propFilesDir = ssoProp.getPropDirectory();
	            // This uses the same naming rule as readSsoProperty, so site "ab" maps to
	            // AB.properties; the two must change together.
	            File pfile = new File(propFilesDir + siteCode.toUpperCase() + ".properties");
	
	            if (pfile.isFile() && pfile.canRead()) {
	            	if (pfile.lastModified() > (SsoUtil.getPropUpdateTime(siteCode))) {
	            		loadAndSetProperty(siteCode);
	            	} else {
	        			//少なくともloadした時間を設定しておく
	        			SsoUtil.setPropUpdateTimeExt(siteCode);
	            	}
	            }
	            SsoUtil.println("~~~~~~~~ PropertyLoader Terminated ~~~~~~~~~~~");
	            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void dorun() {
        try {
        		
    			if (ssoProp == null) {
    				throw new Exception("SsoProperty is null.");
    			}

    			SsoUtil.println("@@@@ PropertyLoader run START ---->>> SITE_CD=[" + siteCode + "]");
    			
	            String propFilesDir = ssoProp.getPropDirectory();
	            File pfile = new File(propFilesDir + siteCode.toUpperCase() + ".properties");
	
	            if (pfile.isFile() && pfile.canRead()) {
	            	if (pfile.lastModified() > (SsoUtil.getPropUpdateTime(siteCode))) {
	            		loadAndSetProperty(siteCode);
	            	} else {
	        			//少なくともloadした時間を設定しておく
	        			SsoUtil.setPropUpdateTimeExt(siteCode);
	            	}
	            }
	            SsoUtil.println("~~~~~~~~ PropertyLoader dorun end ~~~~~~~~~~~");
	            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
