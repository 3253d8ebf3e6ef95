// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt.action;

import com.cisco.cpi.certMgmt.CertMgrException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The host names and addresses kept in the certificate tables. The stand-in host keeps the table
 * as a properties file of the stand-in host (unit.hostname / unit.ipaddr entries).
 */
public class CertDBAction {

    private static final String TABLE = "/usr/local/platform/state/certdb.properties";

    public static void updateHostNameInCertDbTables(String oldHostName, String newHostName) throws CertMgrException {
        replace(".hostname", oldHostName, newHostName);
    }

    public static void updateIpInCertDbTables(String oldIpAddr, String newIpAddr) throws CertMgrException {
        replace(".ipaddr", oldIpAddr, newIpAddr);
    }

    private static void replace(String suffix, String oldValue, String newValue) throws CertMgrException {
        Properties table = new Properties();
        try {
            try (InputStream in = new FileInputStream(TABLE)) {
                table.load(in);
            }
            int rows = 0;
            for (String key : table.stringPropertyNames()) {
                if (key.endsWith(suffix) && table.getProperty(key).equalsIgnoreCase(oldValue)) {
                    table.setProperty(key, newValue);
                    rows++;
                }
            }
            if (rows == 0) {
                throw new CertMgrException("No certificate table row holds " + oldValue);
            }
            try (OutputStream out = new FileOutputStream(TABLE)) {
                table.store(out, "certificate tables");
            }
        } catch (CertMgrException e) {
            throw e;
        } catch (Exception e) {
            throw new CertMgrException("Cannot update " + TABLE, e);
        }
    }
}
