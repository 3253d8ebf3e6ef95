/*
 * Drives single sign-on configuration for the platform. Most static methods hand off directly to
 * SSOAPPManager, SSOXMLUtil or SSOClient, while the instance methods change SSO state by running
 * the SSOMgmt.py script through LocalProcessManager. Each such run is wrapped in startRequest and
 * endRequest, inherited from PlatformManager. It builds a command template whose numbered
 * placeholders match the indexes of a URL-encoded argument array, and copies any process errors
 * into the manager with addErrors. Host and domain name changes reuse these runs, and
 * initializeTrustStore points the JVM's trust store system properties at the tomcat-trust
 * certificate store.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.cpi.sso.SSOAPPManager;
import com.cisco.cpi.sso.SSOClient;
import com.cisco.cpi.sso.SSOXMLUtil;
import com.cisco.vos.platform.api.element.Certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSOManager extends PlatformManager {
    private static final String JAVA_TRUST_STORE = "javax.net.ssl.trustStore";
    private static final String JAVA_TRUST_STORE_TYPE = "javax.net.ssl.trustStoreType";
    private static final String JAVA_TRUST_STORE_PASSWORD = "javax.net.ssl.trustStorePassword";
    /**
     * Trust store system property values captured by initializeTrustStore before it changes them.
     */
    private static String prevTrustStore = null;
    private static String prevTrustStoreType = null;
    private static String prevTrustStorePwd = null;
    private static final String XML_FILE = "/usr/local/platform/sso/conf/SSOConfig.xml";
    private static String PASSPHRASE_FILE = "/usr/local/platform/.security/tomcat/keys/tomcat-trust.passphrase";
    private static Log log = LogFactory.getLog(SSOManager.class);
    private static final String SSO_LOG_FILE = "/var/log/active/platform/log/sso-cmd.log";
    private static final String SSO_CMD_RESULTS_FILE = "/var/log/active/platform/log/ssocmd-info.xml";
    /**
     * Templates for the script's enable, disable and dual operations; placeholder {n} corresponds
     * to args[n] in the method that uses the template.
     */
    private static final String SSO_ENABLE_CMD = "{0} decode op:enable serverUrl:{1} agentUrl:{2} profileName:{3} password:{4} moduleName:{5} isTomcatRestart:{6} logfile:{7} resultfile:{8}";
    private static final String SSO_DISABLE_CMD = "{0} decode op:disable isTomcatRestart:{1} logfile:{2} resultfile:{3}";
    private static final String SSO_DUAL_CMD = "{0} decode op:dual serverUrl:{1} agentUrl:{2} profileName:{3} password:{4} moduleName:{5} isTomcatRestart:{6} logfile:{7} resultfile:{8}";

    public static boolean validateIsFQDN() {
      return (SSOClient.login());
    }

    public static boolean isSSOEnabled() throws IOException {
        return SSOAPPManager.isSSOEnabled();
    }

    public static boolean isSSODisabled() throws IOException {
        // True only when active_list is exactly one space; a missing config file or property gives
        // null and so false.
        String activeList =readSSOConfigXML_API("active_list");
        if(" ".equals(activeList))
            return true;
        else
           return false;
    }

    public static void populateList() throws IOException {
        SSOAPPManager.populateList();
    }

    public static String getDisplayName(String moduleName) throws Exception
    {
        return SSOXMLUtil.getDisplayName(moduleName);
    }

    public static String getSSOProperty(String filename, String property) throws IOException {
        return  SSOAPPManager.getSSOProperty(filename, property);
    }
    /**
     * Rebuilds the agent URL with the new host and re-applies SSO as a disable followed by an
     * enable, both without a Tomcat restart. Does nothing when paconfig.conf is absent, and stops
     * after logging if reading any setting throws IOException.
     */
    public static void handleHostNameChangeSSO(String hostName)
    {
        String moduleName = null, profileName = null, amServerUrl = null, agentUrl = null, storePassword = null;
        String paconfig = "/usr/local/platform/sso/conf/paconfig.conf";
        File fpaconfig = new File(paconfig);
        if (fpaconfig.exists()) {
             try{
             amServerUrl = SSOAPPManager.getSSOProperty(paconfig,"AM_SERVER_URL");
             agentUrl = SSOAPPManager.getSSOProperty(paconfig,"AGENT_URL");
             storePassword = SSOAPPManager.getStorePassword(PASSPHRASE_FILE);
             moduleName = SSOAPPManager.readSSOConfigXML("loginmodulename");
             profileName = SSOAPPManager.getSSOProperty(paconfig,"AGENT_PROFILE_NAME");
             }catch(IOException e)
             {
                log.error("Config file does not exist");
                return;
             }

             StringTokenizer stDot = new StringTokenizer(agentUrl,".");
             String st = stDot.nextToken();
             String newAgentUrl = "";

             StringTokenizer stSlash = new StringTokenizer(st,"//");
             String token = stSlash.nextToken();
             token = token+"//"+hostName;
             while(stDot.hasMoreTokens())
             {
                newAgentUrl = newAgentUrl+'.';
                newAgentUrl = newAgentUrl + stDot.nextToken() ;
            }

             String temp = token+newAgentUrl;

             //Disable
             SSOManager mr = new SSOManager();
             // Disable and enable each take and release their own request through startRequest and
             // endRequest, so they run as two separate requests rather than under one.
             mr.disableSSO("false");
             //Enable
             mr.enableSSO(amServerUrl, temp, profileName, storePassword, moduleName, "false");
        }
    }

    /**
     * Only disables SSO, without a Tomcat restart; nothing here re-enables it.
     */
    public static void handleDomainNameChangeSSO()
    {
        //Disable
        SSOManager mr = new SSOManager();
        mr.disableSSO("false");
    }

    /**
     * Skips the script entirely when startRequest refuses the request, and endRequest runs in
     * finally only after a successful start. Each value is URL-encoded, so spaces become + and
     * colons become %3A, and each value stays one token in the space-separated key:value template.
     */
    public synchronized void enableSSO(String amServerUrl, String agentUrl, String profileName, String storePassword, String moduleName, String isRestartTC)
    {
        log.info("Starting request : SSOEnable :" + amServerUrl + ':' + agentUrl + ':' + profileName + ':' + moduleName + ':' + isRestartTC);
        if (!startRequest(0, ""))
            return;
        try {

        String command = "sudo /usr/local/platform/bin/SSOMgmt.py".replaceAll("\\s", "<lpm>");
        String[] args = new String[9];
        args[0] = command;
        args[1] = encode(amServerUrl);
        args[2] = encode(agentUrl);
        args[3] = encode(profileName);
        args[4] = encode(storePassword);
        args[5] = encode(moduleName);
        args[6] = encode(isRestartTC);
        args[7] =encode(SSO_LOG_FILE);
        args[8] = encode(SSO_CMD_RESULTS_FILE);

        // The results file path goes both to the script as an encoded argument and directly to
        // LocalProcessManager.
        LocalProcessManager processManager = new LocalProcessManager(SSO_ENABLE_CMD, args, null, false, false, SSO_CMD_RESULTS_FILE);

        if (processManager.hasErrors()) {
            addErrors(processManager.getErrorMessages());
        }
        } finally {
        log.info("Ending request");
        endRequest();
        }
    }

     /**
      * Enables with the first five entries of SSOAPPManager.getConfig, read as server URL, agent
      * URL, profile name, store password and module name, and with a Tomcat restart.
      */
     public synchronized void enableSSO()
    {
        String[] enableList = SSOAPPManager.getConfig();
        enableSSO(enableList[0], enableList[1], enableList[2], enableList[3], enableList[4], "true");
    }
    public synchronized void dualOpSSO(String amServerUrl, String agentUrl, String profileName, String storePassword, String moduleName, String isRestartTc, String enableList, String disableList) throws IOException
    {
        log.info("Starting request : SSOEnable :" + amServerUrl + ':' + agentUrl + ':' + profileName + ':' + moduleName + ':' + isRestartTc + ':' + enableList + ':' + disableList );
        if (!startRequest(0, ""))
            return;
        try {
        // An empty list leaves the stored enable_current_list or disable_current_list untouched;
        // an IOException here propagates after endRequest has run.
        if(!enableList.isEmpty())
            SSOAPPManager.modifySSOConfigXML("enable_current_list", enableList);
        if(!disableList.isEmpty())
            SSOAPPManager.modifySSOConfigXML("disable_current_list", disableList);
        String command = "sudo /usr/local/platform/bin/SSOMgmt.py".replaceAll("\\s", "<lpm>");
        String[] args = new String[9];
        args[0] = command;
        args[1] = encode(amServerUrl);
        args[2] = encode(agentUrl);
        args[3] = encode(profileName);
        args[4] = encode(storePassword);
        args[5] = encode(moduleName);
        args[6] = encode(isRestartTc);
        args[7] =encode(SSO_LOG_FILE);
        args[8] = encode(SSO_CMD_RESULTS_FILE);

        LocalProcessManager processManager = new LocalProcessManager(SSO_DUAL_CMD, args, null, false, false, SSO_CMD_RESULTS_FILE);

        if (processManager.hasErrors()) {
            addErrors(processManager.getErrorMessages());
        }
        } finally {
        log.info("Ending request");
        endRequest();
        }
    }

    /**
     * Uses the stored configuration from getConfig and never restarts Tomcat.
     */
    public synchronized void enabledisableSSOGUI(String enableList, String disableList) throws IOException
    {
        String[] storedinDB = SSOAPPManager.getConfig();
        enabledisableSSOGUI (storedinDB[0], storedinDB[1], storedinDB[2], storedinDB[3], storedinDB[4], enableList, disableList);

    }
    public synchronized void enabledisableSSOGUI (String amServerUrl, String agentUrl, String profileName, String storePassword, String moduleName, String enableList, String disableList) throws IOException
    {
             dualOpSSO (amServerUrl, agentUrl, profileName, storePassword, moduleName, "false", enableList, disableList);

    }
    /**
     * Uses the same request handling as enableSSO, with only the restart flag and the log and
     * result file paths as arguments.
     */
    public synchronized void disableSSO(String isRestartTC)
    {
        log.info("Starting request : SSODisable");
        if (!startRequest(0, ""))
            return;
        try {

        //we need to replace each space with a <lpm> separator
        String command = "sudo /usr/local/platform/bin/SSOMgmt.py".replaceAll("\\s", "<lpm>");
        String[] args = new String[4];
        args[0] = command;
        args[1] = encode(isRestartTC);
        args[2] = encode(SSO_LOG_FILE);
        args[3] = encode(SSO_CMD_RESULTS_FILE);

        LocalProcessManager processManager = new LocalProcessManager(SSO_DISABLE_CMD, args, null, false, false, SSO_CMD_RESULTS_FILE);

        if (processManager.hasErrors()) {
            addErrors(processManager.getErrorMessages());
        }
        } finally {
        log.info("Ending request");
        endRequest();
        }
    }

    /**
     * Returns the UTF-8 form-encoded form of data, or null after logging if the encoding is
     * rejected.
     */
    private String encode(String data)
    {
        String encodedData = null;
        try {
            encodedData = URLEncoder.encode(data, "UTF-8");
        }catch (UnsupportedEncodingException ex) {
            log.error("Error in encoding: " + data + "Excsption " + ex);
        }
        return encodedData;
    }

    /**
     * The inverse of isSSODisabled, so a missing SSOConfig.xml reports true.
     */
    public static boolean getSSOStatus() throws IOException
     {
         return (!isSSODisabled());
     }

     public static String readSSOConfigXML(String propertyName) throws IOException {
        return SSOAPPManager.readSSOConfigXML(propertyName);
    }

    /**
     * Reads SSOConfig.xml directly as a Java XML properties file rather than going through
     * SSOAPPManager. Returns null when the file does not exist or lacks the property, and closes
     * the stream even when parsing fails.
     */
    public static String readSSOConfigXML_API(String property) throws IOException {
        String out = null;
        File file = new File(XML_FILE);
         if (file.exists()) {
            Properties ssoConfigProperties = new Properties();
            FileInputStream in = new FileInputStream(file);

            try {
            ssoConfigProperties.loadFromXML(in);
            out = ssoConfigProperties.getProperty(property);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return out;
        }

    public static void modifySSOConfigXML(String property, String val) throws IOException {
        SSOAPPManager.modifySSOConfigXML(property, val);
    }

    public static boolean isFirstEnable() throws IOException {
        return SSOAPPManager.isFirstEnable();
    }

    /**
     * Saves the current values of the three trust store properties, then switches all three to the
     * tomcat-trust store only if the certificate and its location, type and password are all
     * present. Otherwise the properties are left as they were and only a debug line is logged.
     * These are system properties, so the change is visible to all code in the JVM.
     */
    public static void initializeTrustStore() {
        prevTrustStore = System.getProperty(JAVA_TRUST_STORE);
        prevTrustStoreType = System.getProperty(JAVA_TRUST_STORE_TYPE);
        prevTrustStorePwd = System.getProperty(JAVA_TRUST_STORE_PASSWORD);
        log.debug("Previous trust store : " + prevTrustStore);

        CertificateManager.initSecurityProvider();

        Certificate trustCert = CertificateManager.getInstance().getCertificate("trust-certs", "product-cpi", "tomcat-trust");
        if (trustCert == null || trustCert.getStoreLocation() == null || trustCert.getStoreType() == null
                || trustCert.getStorePassword() == null) {
            log.debug("Error initializing trust to tomcat trust store");
        } else {
            // Set the trust store to tomcat-trust
            System.setProperty(JAVA_TRUST_STORE,  trustCert.getStoreLocation());
            System.setProperty(JAVA_TRUST_STORE_TYPE, trustCert.getStoreType());
            System.setProperty(JAVA_TRUST_STORE_PASSWORD, trustCert.getStorePassword());
            if (log.isDebugEnabled()) {
                log.debug("Current trust store : " + trustCert.getStoreLocation());
            }
        }
    }

    public static void resetTrustStore() {
        SSOAPPManager.resetTrustStore();
    }

    public static boolean isModuleNameValid(String moduleName, String samPin) {
        return SSOAPPManager.isModuleNameValid(moduleName, samPin);
    }

    public static int isProfileCredValid(String profileName, String password, String samPin) {
        return SSOAPPManager.isProfileCredValid(profileName, password, samPin);
    }
}
