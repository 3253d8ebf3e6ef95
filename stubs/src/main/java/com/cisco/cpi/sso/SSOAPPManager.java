// Stand-in for the appliance's single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The single sign-on settings of the stand-in host: {@code SSOConfig.xml} (a Java properties XML file) and the agent
 * file {@code paconfig.conf} (key=value lines), both written by {@code SSOMgmt.py}. No access manager is reached.
 */
public class SSOAPPManager {

    static final String CONF_DIR = "/usr/local/platform/sso/conf";
    static final String XML_FILE = CONF_DIR + "/SSOConfig.xml";
    static final String PACONFIG = CONF_DIR + "/paconfig.conf";
    private static final String PASSPHRASE_FILE = "/usr/local/platform/.security/tomcat/keys/tomcat-trust.passphrase";

    /** SSO is on for some application when the active list is not blank. */
    public static boolean isSSOEnabled() throws IOException {
        String active = readSSOConfigXML("active_list");
        return active != null && active.trim().length() > 0;
    }

    /** Lists in disable_current_list every application of SSOApps.xml that enable_current_list does not hold. */
    public static void populateList() throws IOException {
        String enabled = readSSOConfigXML("enable_current_list");
        List<String> enabledApps = Arrays.asList((enabled == null ? "" : enabled).split(","));
        StringBuilder disabled = new StringBuilder();
        for (String app : SSOXMLUtil.getApplications()) {
            if (!enabledApps.contains(app)) {
                disabled.append(disabled.length() == 0 ? "" : ",").append(app);
            }
        }
        modifySSOConfigXML("disable_current_list", disabled.toString());
    }

    public static String getSSOProperty(String filename, String property) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(filename)) {
            p.load(in);
        }
        return p.getProperty(property);
    }

    /** The first line of the passphrase file. */
    public static String getStorePassword(String passphraseFile) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(passphraseFile))) {
            String line = in.readLine();
            return line == null ? "" : line.trim();
        }
    }

    public static String readSSOConfigXML(String property) throws IOException {
        return load().getProperty(property);
    }

    public static void modifySSOConfigXML(String property, String value) throws IOException {
        Properties p = load();
        p.setProperty(property, value);
        try (OutputStream out = new FileOutputStream(XML_FILE)) {
            p.storeToXML(out, null);
        }
    }

    /** True until SSO has been enabled once, i.e. while the agent file names no access manager. */
    public static boolean isFirstEnable() throws IOException {
        if (!new File(PACONFIG).exists()) {
            return true;
        }
        String url = getSSOProperty(PACONFIG, "AM_SERVER_URL");
        return url == null || url.trim().isEmpty();
    }

    /** Access manager URL, agent URL, agent profile, store password and login module, as last enabled. */
    public static String[] getConfig() {
        String[] config = new String[5];
        try {
            config[0] = getSSOProperty(PACONFIG, "AM_SERVER_URL");
            config[1] = getSSOProperty(PACONFIG, "AGENT_URL");
            config[2] = getSSOProperty(PACONFIG, "AGENT_PROFILE_NAME");
            config[3] = getStorePassword(PASSPHRASE_FILE);
            config[4] = readSSOConfigXML("loginmodulename");
        } catch (IOException e) {
            // the values not read stay null
        }
        return config;
    }

    /** Back to the JVM's own trust store. */
    public static void resetTrustStore() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** The stand-in knows one login module: the one SSOConfig.xml names. */
    public static boolean isModuleNameValid(String moduleName, String samPin) {
        try {
            return moduleName != null && moduleName.equals(readSSOConfigXML("loginmodulename"));
        } catch (IOException e) {
            return false;
        }
    }

    /** 0 when the profile is the agent profile of paconfig.conf and a password is given, else 1. */
    public static int isProfileCredValid(String profileName, String password, String samPin) {
        try {
            boolean valid = profileName != null && profileName.equals(getSSOProperty(PACONFIG, "AGENT_PROFILE_NAME"))
                    && password != null && password.length() > 0;
            return valid ? 0 : 1;
        } catch (IOException e) {
            return 1;
        }
    }

    private static Properties load() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(XML_FILE)) {
            p.loadFromXML(in);
        }
        return p;
    }
}
