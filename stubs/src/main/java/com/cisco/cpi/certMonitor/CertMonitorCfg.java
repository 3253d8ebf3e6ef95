// Stand-in for the appliance's certificate monitor library (outside library, not served by any registry).
package com.cisco.cpi.certMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Certificate expiry monitor and OCSP settings, kept in a properties file of the stand-in host;
 * defaults apply until the first set.
 */
public class CertMonitorCfg {

    private static final String FILE = "/usr/local/platform/state/certmonitor.properties";

    private static final String[] KEYS = {"ocspEnabled", "ocspUri", "ocspConfigured", "ocspRevocationcheck",
        "earliestWarning", "warningFrequency", "emailEnabled", "lscMonitorEnabled", "emailInfo"};

    private final Properties cfg = new Properties();

    public CertMonitorCfg() throws IOException {
        String[] defaults = {"No", "", "24", "No", "30", "7", "No", "No", ""};
        for (int i = 0; i < KEYS.length; i++) {
            cfg.setProperty(KEYS[i], defaults[i]);
        }
        if (new File(FILE).exists()) {
            try (InputStream in = new FileInputStream(FILE)) {
                cfg.load(in);
            }
        }
    }

    public void setCertMonitorCfg(String ocspEnabled, String ocspUri, String ocspConfigured, String ocspRevocationcheck,
        String earliestWarning, String warningFrequency, String emailEnabled, String lscMonitorEnabled,
        String emailInfo) throws IOException {
        String[] values = {ocspEnabled, ocspUri, ocspConfigured, ocspRevocationcheck, earliestWarning,
            warningFrequency, emailEnabled, lscMonitorEnabled, emailInfo};
        for (int i = 0; i < KEYS.length; i++) {
            cfg.setProperty(KEYS[i], values[i] == null ? "" : values[i]);
        }
        try (OutputStream out = new FileOutputStream(FILE)) {
            cfg.store(out, "certificate monitor");
        }
    }

    public String getOCSPEnabled() {
        return cfg.getProperty("ocspEnabled");
    }

    public String getOCSPUri() {
        return cfg.getProperty("ocspUri");
    }

    public String getOCSPConfigured() {
        return cfg.getProperty("ocspConfigured");
    }

    public String getOCSPRevocationcheck() {
        return cfg.getProperty("ocspRevocationcheck");
    }

    public String getEarliestWarning() {
        return cfg.getProperty("earliestWarning");
    }

    public String getWarningFrequency() {
        return cfg.getProperty("warningFrequency");
    }

    public String getEmailEnabled() {
        return cfg.getProperty("emailEnabled");
    }

    public String getLSCMonitorEnabled() {
        return cfg.getProperty("lscMonitorEnabled");
    }

    public String getEmailInfo() {
        return cfg.getProperty("emailInfo");
    }
}
