/*
 * Maps each site code to an upper-cased .properties file in one directory and reads or rewrites
 * that file's two keys, SSO_APPLY and SSO_FILTER. The constructor normalizes the directory and
 * creates it if it is missing. Read and write print any failure, rethrow it, and close their
 * streams in finally blocks.
 */
package com.dalsarix.sso.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

/** 設定ファイルを読み込んだりするプロパティーファイルに関する処理をするクラス
 * 
 *
 */
public class SsoProperty {

    private String propDirectory = "";
    public static final String SSO_APPLY = "SSO_APPLY";
    public static final String SSO_FILTER = "SSO_FILTER";

    public SsoProperty(String propDir) {
        if (propDir != null) {
            this.propDirectory = propDir;
        }

        // A null directory becomes "/" here and "conf" becomes "conf/", so callers can append file
        // names directly.
        if (this.propDirectory.endsWith("/") == false) {
            this.propDirectory += "/";
        }

        File propertiesDir = new File(this.propDirectory);
        try {
            if (!propertiesDir.exists()) {
                propertiesDir.mkdirs();
            } else if (!propertiesDir.isDirectory() || !propertiesDir.canWrite()) {
                // This is caught just below and only printed, so the object is still built even
                // though the directory cannot be used.
                throw new Exception("Could not initialize properties directory :" + this.propDirectory);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Properties readSsoProperty(String siteCd) throws Exception {
        Properties ssoProp = new Properties();
        FileInputStream fin = null;

        try {
            if (siteCd == null) {
                throw new Exception("siteCd is null");
            }

            // A missing file makes this constructor throw FileNotFoundException, which the catch
            // prints and passes on to the caller.
            fin = new FileInputStream(this.propDirectory + siteCd.toUpperCase() + ".properties");

            if (fin != null) {
                ssoProp.load(fin);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception ex) {
                }
            }
        }

        return ssoProp;
    }

    public void writeSsoProperty(String siteCd, boolean ssoApply, List filterList) throws Exception {
        Properties ssoProp = new Properties();
        FileOutputStream fout = null;

        try {
            String comments = "";
            String filters = "";

            if (siteCd == null) {
                throw new Exception("siteCd is null.");
            }

            // The file is opened without append, so it is replaced entirely and any other keys it
            // held are lost.
            fout = new FileOutputStream(this.propDirectory + siteCd.toUpperCase() + ".properties", false);

            if (filterList != null) {
                for (int i = 0; i < filterList.size(); i++) {
                    // Each entry gets a trailing space, so ["/a", "/b"] is stored as "/a /b ", and
                    // a null or empty list stores an empty string.
                    filters += filterList.get(i);
                    filters += " ";
                }
            }

            ssoProp.put(SSO_APPLY, Boolean.toString(ssoApply));
            ssoProp.put(SSO_FILTER, filters);
            // The empty comment still writes a comment line, and store adds a timestamp line after
            // it.
            ssoProp.store(fout, comments);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public String getPropDirectory() {
        return this.propDirectory;
    }
}
