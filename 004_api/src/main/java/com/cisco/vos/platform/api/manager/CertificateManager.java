/*
 * Manages the certificate units listed in CertificateConfig: listing groups, certificates and CSRs
 * from their directories, importing uploaded certificates and trust lists, generating CSRs,
 * regenerating self-signed certificates, deleting files, editing the OCSP and expiry-monitor
 * settings through CertMonitorCfg, and passing bulk PKCS12 work to BulkOperations. Most changing
 * operations resolve the unit's config element, URL-encode their values and run a command pattern
 * through LocalProcessManager with the shared results file, copying its errors into this manager.
 * Public operations sit between startRequest and endRequest and report failure through the
 * inherited error list instead of throwing. Paths, distribution names and CSR inputs are static,
 * shared by every instance.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.cpi.certMgmt.CMCTLParser;
import com.cisco.cpi.certMgmt.CMCertDisplay;
import com.cisco.cpi.certMgmt.CMException;
import com.cisco.cpi.certMgmt.CertMgrException;
import com.cisco.cpi.certMgmt.action.CertDBAction;
import com.cisco.cpi.certMgmt.util.CertUtil;
import com.cisco.cpi.certMgmt.util.SftpConfig;
import com.cisco.cpi.certMgmt.util.Util;
import com.cisco.cpi.certMgmt.view.BulkOperations;
import com.cisco.cpi.certMonitor.CertMonitorCfg;
import com.cisco.cpi.crypto.util.CSRBean;
import com.cisco.cpi.crypto.util.CryptoConstant;
import com.cisco.vos.platform.api.element.Certificate;
import com.cisco.vos.platform.api.element.CertificateGroup;
import com.cisco.vos.platform.api.element.CertificateMonitor;
import com.cisco.vos.platform.api.element.Pkcs12File;
import com.cisco.vos.platform.api.element.SftpInf;
import com.cisco.vos.platform.api.util.Utility;
import com.cisco.vos.platform.api.util.Validator;
import com.cisco.vos.platform.api.config.CertificateConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Error reporting (addError, addErrors, hasNoErrors), request bracketing (startRequest,
 * endRequest) and file moves (uploadFile, downloadFile, deleteFile) used below are inherited
 * through PlatformManager; instances come only from getInstance.
 */
public class CertificateManager extends PlatformManager {
	
    private static Log log = LogFactory.getLog(CertificateManager.class);
    /**
     * Each pattern is one command line whose {0}, {1}, ... placeholders are filled in order from
     * the array the calling method builds, so pattern and array must keep the same length and
     * order; the delete pattern, for instance, has seven placeholders and deleteCertificate passes
     * seven values. Slot {0} is always the configured command with its whitespace turned into
     * <lpm>, and the remaining values are URL-encoded.
     */
    private static final String CERT_MGR_DELETE_CMD = "{0} decode op:delete unit:{1} cert-dir:{2} key-dir:{3} logfile:{4} resultfile:{5} type:{6}";
    private static final String CERT_MGR_GEN_DELETE_EVENT = "{0} decode op:genCertDelete unit:{1} commonname:{2}";
    private static final String CERT_MGR_REGENERATE_CMD = "{0} decode op:regenerate unit:{1} cert-dir:{2} key-dir:{3} logfile:{4} resultfile:{5} type:{6} key:{7} algo:{8}";
    private static final String CERT_MGR_DISPLAYCSR_CMD = "{0} decode op:displayCSR unit:{1} cert-dir:{2} src-cert:{3} key-dir:{4} logfile:{5} resultfile:{6} type:{7}";
    private static final String CERT_MGR_DISPLAY_CMD = "{0} decode op:display unit:{1} cert-dir:{2} src-cert:{3} key-dir:{4} logfile:{5} resultfile:{6} type:{7}";
    private static final String CERT_MGR_IMPORT_TRUST_CERT_CMD = "{0} decode op:import type:{1} unit:{2} src-cert:{3} cert-dir:{4} key-dir:{5} logfile:{6} resultfile:{7} description:{8}";
    private static final String CERT_MGR_IMPORT_CA_SIGNED_CMD = "{0} decode op:import type:{1} unit:{2} src-cert:{3} cert-dir:{4} key-dir:{5} rootCA-cert:{6} trust-dir:{7} logfile:{8} resultfile:{9} description:{10}";
    private static final String CERT_MGR_CSR_PUSH_CMD = "{0} decode op:csr_push unit:{1} cert-dir:{2} key-dir:{3} logfile:{4} resultfile:{5} csr:{6} csrPrivateKey:{7}";
    private static final String CERT_MGR_CSR_ROLLBACK_CMD = "{0} decode op:csr_rollback unit:{1} key-dir:{2} logfile:{3} resultfile:{4}";
        
    /**
     * Left non-final: generateCertificateSigningRequest assigns it again before each CSR, in both
     * branches with this same twelve-placeholder text, so its value never differs from what is
     * written here.
     */
    private static String CERT_MGR_CSR_GEN_CMD = "{0} decode op:csr unit:{1} cert-dir:{2} key-dir:{3} logfile:{4} resultfile:{5} key:{6} algo:{7} distribution:{8} commonname:{9} san:{10} cli-request:{11}"; 
    
    /**
     * The bulk patterns take the configured bulk command from CertificateConfig.getBulkCommand as
     * {0}, and their values go through encodeString, which encodes as UTF-8, instead of encode.
     */
    private static final String CERT_MGR_BULK_EXP_CM = "{0} decode op:export unit:{1} pubhostname:{2} resultfile:{3}";
    private static final String CERT_MGR_BULK_IMP_CM = "{0} decode op:import unit:{1} resultfile:{2}";
    private static final String CERT_MGR_BULK_SFTP_CM = "{0} decode op:sftp ipaddr:{1} port:{2} user:{3} pwd:{4} dir:{5} resultfile:{6}";
    private static final String CERT_MGR_BULK_CONSOL_CM = "{0} decode op:consolidate unit:{1} resultfile:{2}";

    /**
     * Filled by loadProperties, which the private constructor runs; until a manager has been built
     * or loadProperties has been called they are null. CERT_MGR_RESULTS_FILE is one file shared by
     * every command this class runs.
     */
    private static String CERT_MGR_RESULTS_FILE;
    private static String CERT_MGR_LOG_FILE;
    private static String CERT_UPLOAD_DIR;
    private static String TRUST_CERT_UPLOAD_DIR;
    private static String CTL_UPLOAD_DIR;
    
    /**
     * Fixed name for the temporary copy of an uploaded trust list inside CTL_UPLOAD_DIR, so only
     * one uploaded list lies there at a time; uploadCertificateTrustList writes it and deletes it
     * in a finally block.
     */
    private static final String CTL_UPLOAD_FILE = "ctl-upload.ctl";
    
    private static final String KEY_PLATFORM_LOG_DIR = "platform.dir.log";
    private static final String KEY_UPLOAD_DIR = "platform.dir.upload";
    
    /**
     * Literal distribution keys: getSubjectAltNameInfo compares the lower-cased distribution type
     * against these and MULTI_SERVER_SAN, and getDistributionType(X509Certificate) returns
     * SINGLE_SERVER or MULTISERVER.
     */
    public static final String SINGLE_SERVER = "this-server";
    public static final String MULTISERVER = "multi-server";
    
    public static final String MULTI_SERVER_SAN = "multi-server(san)";
    
    /**
     * Unlike the literal keys above, these hold the first configured entry of distribution1 and
     * distribution2 and are reassigned on every loadProperties call.
     */
    public static String THIS_SERVER = "";
    public static String MULTI_SERVER = "";

    private static final String BULK_CERT_DIR = "cert.bulk.dir";
    
    /**
     * These are static, so a value set through one manager is seen by every later one.
     * getDefaultKeyLength and getDefaultHashAlgorithm fill KEY_LENGTH and HASH_ALGORITHM only
     * while they are null or empty, so once set they carry over to later units and requests.
     * COMMON_NAME left null sends generateCertificateSigningRequest down the command-line path;
     * a CSR that uses COMMON_NAME, SAN and DISTRIBUTION_TYPE clears them.
     */
    private static String KEY_LENGTH;
    private static String HASH_ALGORITHM;
    private static String SAN;
    private static String COMMON_NAME;
    private static String DISTRIBUTION_TYPE;

    /**
     * Maps a unit to its config group by case-sensitive prefix: "tomcat-ECDSA" and "ipsec-trust"
     * give product-cpi, "CAPF-trust" gives product-cm, while "callmanager" in lower case falls
     * through to invalid-group. A null unit throws NullPointerException at the first startsWith.
     */
    public String getGroupFromUnit(String unit) {
        log.info("Unit: " + unit);
        String group = "";
        if (unit.startsWith("tomcat") || unit.startsWith("ipsec")) {
            group = "product-cpi";
        } else if (unit.startsWith("CallManager") || unit.startsWith("CAPF") || unit.startsWith("TVS") || unit.startsWith("ITLRecovery")) {
            group = "product-cm";
        } else if (unit.startsWith("cup")) {
            group = "product-cup";
        } else {
            group = "invalid-group";
        }
        log.info("Group: " + group);
        return group;
    }

    /**
     * Any unit whose name contains "trust" anywhere is a trust unit, so "tomcat-trust" gives
     * trust-certs and "CAPF" gives certs; the test is case-sensitive.
     */
    public String getCertificateTypeFromUnit(String unit) {
        log.info("Unit: " + unit);
        String certificateType = "";
        if (unit.contains("trust")) {
            certificateType = "trust-certs";
        } else {
            certificateType = "certs";
        }
        log.info("certificateType: " + certificateType);
        return certificateType;
    }

    /**
     * Checks the unit's CSR at <key directory>/<unit>.csr. The result is false both when the unit
     * is not in the config and when the check fails, because isMultiServerSAN turns every
     * exception into false.
     */
    public boolean isMultiServerCSR(String unit) {
        boolean result = false;
        String group = getGroupFromUnit(unit);
        String certificateType = getCertificateTypeFromUnit(unit);

        Element cert = CertificateConfig.getCertificate(group, certificateType, unit);
        if (null != cert) {
            log.info("Check the " + unit + " CSR");

            String directory = CertificateConfig.getKeyDirectory(cert);
            String file = unit + ".csr";

            String path = directory + File.separator + file;
            log.info("CSR Path: " + path);

            result = isMultiServerSAN(path, false);
        }

        log.info("isMultiServerCSR result: " + result);

        return result;
    }

    /**
     * The certificate file lies beside its directory with the same base name, so a certificate
     * directory of /d/tomcat is checked as /d/tomcat.pem; deleteCertificate and
     * createCertificateChain build the same path.
     */
    public boolean isMultiServerCertificate(String unit) {
        boolean result = false;
        String group = getGroupFromUnit(unit);
        String certificateType = getCertificateTypeFromUnit(unit);

        Element cert = CertificateConfig.getCertificate(group, certificateType, unit);
        if (null != cert) {
            log.info("Check the " + unit + " certificate");

            String path = CertificateConfig.getCertificateDirectory(cert) + ".pem";
            log.info("Certificate Path: " + path);

            result = isMultiServerSAN(path, true);
        }

        log.info("isMultiServerCertificate result: " + result);

        return result;
    }

    /**
     * Chooses the certificate or CSR parser from isCertFile. Any exception is logged and reported
     * as false, so a missing or unreadable file looks the same as a single-server one to the
     * callers.
     */
    public boolean isMultiServerSAN(String path, boolean isCertFile) {
        boolean result = false;

        try {
            if (isCertFile) {
                result = CertUtil.isMultiServerCert(path);
            } else {
                result = CertUtil.isMultiServerCSR(path);
            }

        } catch (Exception e) {

            log.error("Exception", e);
        }

        return result;
    }

    /**
     * Imports a PEM chain for a unit: the first block becomes the unit certificate and every later
     * block is imported into the matching trust unit first. Returns true only when the unit
     * certificate was uploaded and imported without errors; trust imports that fail are only
     * logged. When the trust unit is not configured the signers are skipped and the leaf is still
     * imported.
     */
    public boolean pushCertificate(String certChain, String unit) {
        boolean result = false;

        log.info("Starting request");
        if (!startRequest()) {
            return result;
        }
        
        String group = getGroupFromUnit(unit);
        // A non-empty root path is what sends importCertificate down its CA-signed branch; this
        // text is passed as the rootCA-cert value of the import command.
        String rootCertPath = "Dummy Root cert";
        String trustCertDescription = new String("Trust certificate");
        // CertUtil.getTrustUnit gives the trust unit paired with this unit; trustUnit is null when
        // the config has no such entry.
        String trustCertName = CertUtil.getTrustUnit(unit);
        
        Element trustUnit = CertificateConfig.getCertificate(group, "trust-certs", trustCertName);

        String trustFileName = "";
        String trustFilePath = "";
        byte[] trustFileBytes = null;
        String caCertName = "";
        
        // Splitting on the END line plus newline removes that marker from every block, and
        // String.split drops the trailing empty piece: a chain of three PEM blocks, each ending in
        // the marker and a newline, gives three elements with index 0 being the leaf.
        String certElems[] = certChain.split("-----END CERTIFICATE-----\n");
        log.info("After splitting certs. Length of certificate Chain:: "+certElems.length);
	 
        // The loop inside runs from the last element down to index 1, so for a leaf, intermediate,
        // root chain the root is imported before the intermediate; a chain holding only the leaf
        // never enters it.
        if (trustUnit != null) {

            // the first element is the leaf certificate, the rest are its signers
        	for (int i=certElems.length-1;i>0;i--){
                // Every signer uses the same file name in the trust upload directory, so each one
                // is written, imported and deleted before the next iteration writes the next.
                trustFileName = trustCertName + "." + CryptoConstant.KeyFormat.PEM.toString().toLowerCase();
                trustFilePath = TRUST_CERT_UPLOAD_DIR + File.separator + trustFileName;
                log.info("Writing file to: '" + trustFilePath + "'" + "\n " + certElems[i] );
                
                // split removed the END marker, so it is put back to give the importer a complete
                // PEM block.
                certElems[i] = certElems[i] + "-----END CERTIFICATE-----";
                trustFileBytes = certElems[i].getBytes();

                uploadFile(trustFileName, TRUST_CERT_UPLOAD_DIR, trustFileBytes);

                // The import runs only when hasNoErrors() holds after the upload; the temporary
                // file is deleted only in that case, whether the import itself succeeded or not.
                if (hasNoErrors()) {
                    log.info("Uploaded file: " + trustFileName + " to: " + TRUST_CERT_UPLOAD_DIR);
                    importCertificate(group, "trust-certs", trustCertName, trustFilePath, null, trustUnit,
                        trustCertDescription);

                    if (hasNoErrors()) {
                        log.info("Certificate import successful for trust");
                    } else {
                        log.info("Certificate import for " + trustCertName + " unit failed");
                    }

                    deleteFile(trustFileName, TRUST_CERT_UPLOAD_DIR);
                    log.info("Deleted file: " + trustFileName + " from: " + TRUST_CERT_UPLOAD_DIR);
                } else {
                    log.info("Certificate upload to " + trustFilePath + " failed");
                }
            }
        }

        // The unit certificate is looked up under certs even when the trust unit was missing; if
        // it is not configured, a notdefined error is added and false is returned.
        Element unitCert = CertificateConfig.getCertificate(group, "certs", unit);

        String unitFileName = "";
        String unitFilePath = "";
        byte[] unitFileBytes = null;
        String signedCertDescription = "CA Signed Multi-server Certificate";

        if (unitCert != null) {
            unitFileName = unit + ".pem";
            unitFilePath = CERT_UPLOAD_DIR + File.separator + unitFileName;
            log.info("Writing file to: '" + unitFilePath + "'");
            
            // Index 0 is the leaf; its END marker is restored the same way before it is uploaded
            // as <unit>.pem in the certificate upload directory.
            certElems[0] = certElems[0] + "-----END CERTIFICATE-----";
            unitFileBytes = certElems[0].getBytes();

            uploadFile(unitFileName, CERT_UPLOAD_DIR, unitFileBytes);

            if (hasNoErrors()) {
                log.info("Uploaded file: " + unitFileName + " to: " + CERT_UPLOAD_DIR);
                // Passes the non-empty rootCertPath and the CA-signed description, so
                // importCertificate runs the CA-signed import command; that description can still
                // be replaced by what CertUtil.getDescription reads from the uploaded file.
                importCertificate(group, "certs", unit, unitFilePath, rootCertPath, unitCert, signedCertDescription);

                if (hasNoErrors()) {
                    log.info("Certificate import successfull");
                    result = true;
                } else {
                    log.info("Certificate import for " + unit + " unit failed");
                }

                deleteFile(unitFileName, CERT_UPLOAD_DIR);
                log.info("Deleted file: " + unitFileName + " from: " + CERT_UPLOAD_DIR);
            } else {
                log.info("Certificate upload to " + unitFilePath + " failed");
            }
        } else {
            addError("error.certmanager.cert.notdefined", new String[] {group, "certs", unit});
        }

        log.info("Ending request");
        // Reached after both upload steps whether they succeeded or not, so the request is closed
        // on the failure paths too.
        endRequest();

        log.info("Certificate import result: " + result);

        return result;
    }

    /**
     * Hands a CSR and its private key, each URL-encoded, to the csr_push command for the unit.
     * Returns true only when the command reports no errors; any description in the results file is
     * added as an info message. Only units under certs in the unit's group are accepted.
     */
    public boolean pushCsrAndPrivateKey(String csr, String csrPrivateKey, String unit) {
        boolean result = false;
        if (!startRequest(0, "")) {
            return result;
        }
        String group = getGroupFromUnit(unit);
        Element cert = CertificateConfig.getCertificate(group, "certs", unit);
        if (cert != null) {
            // get configuration data
            String managerCmd = CertificateConfig.getManagerCommand(cert, true);

            // replace all white space characters with the string <lpm>
            managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
            // The key and certificate directories come from the unit's config element; the command
            // is also given the shared log and results files.
            String keysDir = CertificateConfig.getKeyDirectory(cert);
            String certDir = CertificateConfig.getCertificateDirectory(cert);

            // create arguments
            String[] arguments = {managerCmd, encode(unit), encode(certDir), encode(keysDir), encode(CERT_MGR_LOG_FILE),
                                  encode(CERT_MGR_RESULTS_FILE), encode(csr), encode(csrPrivateKey)};
            // Eight values fill {0} to {7} of the push pattern; the null, false, false arguments
            // and the trailing results file are the same for every command this class runs.
            LocalProcessManager manager =
                new LocalProcessManager(CERT_MGR_CSR_PUSH_CMD, arguments, null, false, false, CERT_MGR_RESULTS_FILE);
            // see if successful
            if (manager.hasNoErrors()) {
                String additionalInfo = manager.getCmdResultsDescripton();
                if (additionalInfo != null && additionalInfo.length() > 0) {
                    addInfo("info.certmanager.ctl.additionalinfo", new String[] {additionalInfo});
                }
                result = true;
            } else {
                addErrors(manager.getErrorMessages());
            }
        } else {
            addError("error.certmanager.cert.notdefined", new String[] {group, "certs", unit});
        }
        log.info("Ending request - result: " + result);
        endRequest("");
        return result;
    }

    /**
     * Runs csr_rollback for the unit with only its key directory, log and results file; result and
     * messages are handled as in pushCsrAndPrivateKey.
     */
    public boolean rollbackCsrAndPrivateKey(String unit) {
        boolean result = false;
        if (!startRequest(0, "")) {
            return result;
        }
        String group = getGroupFromUnit(unit);
        Element cert = CertificateConfig.getCertificate(group, "certs", unit);
        if (cert != null) {
            // get configuration data
            String managerCmd = CertificateConfig.getManagerCommand(cert, true);

            // replace all white space characters with the string <lpm>
            managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
            String keysDir = CertificateConfig.getKeyDirectory(cert);

            // create arguments
            String[] arguments =
                {managerCmd, encode(unit), encode(keysDir), encode(CERT_MGR_LOG_FILE), encode(CERT_MGR_RESULTS_FILE)};
            // Five values fill {0} to {4} of the rollback pattern.
            LocalProcessManager manager =
                new LocalProcessManager(CERT_MGR_CSR_ROLLBACK_CMD, arguments, null, false, false, CERT_MGR_RESULTS_FILE);
            // see if successful
            if (manager.hasNoErrors()) {
                String additionalInfo = manager.getCmdResultsDescripton();
                if (additionalInfo != null && additionalInfo.length() > 0) {
                    addInfo("info.certmanager.ctl.additionalinfo", new String[] {additionalInfo});
                }
                result = true;
            } else {
                addErrors(manager.getErrorMessages());
            }
        } else {
            addError("error.certmanager.cert.notdefined", new String[] {group, "certs", unit});
        }
        log.info("Ending request - result: " + result);
        endRequest("");
        return result;
    }

    /**
     * Don't allow this class to be instantiated directly.
     */
    private CertificateManager() {
        super();
        log.info("Manager created.");

        // make sure config file is loaded
        loadProperties();
    }

    /**
     * Loads the certificate configuration and derives the distribution names
     * and the log, result and upload locations from it.
     */
    public static void loadProperties() {
        // make sure config file is loaded
        CertificateConfig.loadProperties();
        // get(0) takes the first configured entry; an empty distribution list makes this throw
        // IndexOutOfBoundsException out of the constructor.
        THIS_SERVER = (String) CertificateConfig.getDistributions("distributions", "distribution1").get(0);
        MULTI_SERVER = (String) CertificateConfig.getDistributions("distributions", "distribution2").get(0);
        
        CERT_MGR_LOG_FILE = CertificateConfig.getCertificateManagerLog();
        String logDir = CertificateConfig.getProperty(KEY_PLATFORM_LOG_DIR);
        // All commands share this one results file, passing it both as a value in their arguments
        // and as the last LocalProcessManager parameter.
        CERT_MGR_RESULTS_FILE = logDir + File.separator + "certde-info.xml";
        
        String uploadDir = CertificateConfig.getProperty(KEY_UPLOAD_DIR);
        // Uploaded certificates, trust certificates and trust lists each get their own
        // subdirectory of the configured upload directory.
        CERT_UPLOAD_DIR = uploadDir + File.separator + "certs";
        TRUST_CERT_UPLOAD_DIR = uploadDir + File.separator + "trust-certs";
        CTL_UPLOAD_DIR = uploadDir + File.separator + "ctl";
    }

    /**
     * Returns a new manager for each request.
     * */
    public static synchronized CertificateManager getInstance() {
        return new CertificateManager();
    }

    /**
     * Reads the OCSP settings from the certificate monitor configuration
     * into a CertificateMonitor bean.
     */
    public synchronized CertificateMonitor getOCSPInformation() {

        CertificateMonitor certificateMonitor = new CertificateMonitor();

        log.info("Starting request");
        if (startRequest()) {

            try {
            	CertMonitorCfg pw =new CertMonitorCfg();
                String ocspStatus = pw.getOCSPEnabled();
                if ("Yes".equalsIgnoreCase(ocspStatus)) {
                    certificateMonitor.setOCSPEnabled("certificate.revocation.ocsp.status.enabled");
                    String ocspUri = pw.getOCSPUri();
                    if (ocspUri != null && ocspUri.length() > 0) {
                        certificateMonitor.setOCSPUri(ocspUri);
                    }
                } else {
                    certificateMonitor.setOCSPEnabled("certificate.revocation.ocsp.status.disabled");
                }
                
                String ocspRevocationCheck = pw.getOCSPRevocationcheck();
                if ("Yes".equalsIgnoreCase(ocspRevocationCheck)) {
                    certificateMonitor.setOCSPRevocationcheck("certificate.revocation.check.ocsp.status.enabled");
                } else {
                    certificateMonitor.setOCSPRevocationcheck("certificate.revocation.check.ocsp.status.disabled");
                }

                String ocspScheduled = pw.getOCSPConfigured();
                log.debug("Test parameter: configured- " +ocspScheduled);
                if (ocspScheduled != null && ocspScheduled.length() > 0) {
                    // Integer.parseInt accepts only a plain decimal number, so "30" gives 30 while
                    // "30d" ends up in the catch below.
                    certificateMonitor.setOCSPConfigured(Integer.parseInt(ocspScheduled));
                }
            } catch (Exception e) {
                log.error("Problem loading ocsp settings", e);
                addError("error.certrevocation.config.notparsed");
            }

            log.info("Ending request");
            endRequest();
        }

        return certificateMonitor;
    }

    /**
     * Saves the OCSP settings in the certificate monitor configuration, keeping
     * the notification settings as they are.
     * @param ocspEnabledParam
     * @param ocspUriParam
     * @param configuredPeriod
     * @param revocationcheckParam
     */
    public synchronized void setOCSPInformation(String ocspEnabledParam, String ocspUriParam, int configuredPeriod, String revocationcheckParam) {
        log.info("Starting request");
        if (startRequest()) {
            try {
            	log.info("ocspEnabled is ::"+ ocspEnabledParam +"ocspUri ::"+ocspUriParam+"::"+"configuredPeriod ::"+configuredPeriod+"ocspRevocationcheck ::"+revocationcheckParam);
            	CertMonitorCfg pw =new CertMonitorCfg();
                
                String notificationPeriodParam = pw.getEarliestWarning();
                String notificationscheduleParam = pw.getEmailEnabled();
                String lscmonitorstatus =pw.getLSCMonitorEnabled();
                String emailInfo = pw.getEmailInfo();
                String notificationFrequency =pw.getWarningFrequency();
                String ocspEnabled = "No";
           	    String ocspRevocationcheck = "No";
                // The period is stored as text, so 7 is written as "7".
                String ocspConfigured = String.valueOf(configuredPeriod); 
                
                // test to make sure that the ocspEnable is a bonafide value
                if ("certificate.revocation.ocsp.status.enabled".equalsIgnoreCase(ocspEnabledParam)) {
                    ocspEnabled = "Yes";
                    // a given ocspUri must be valid if OCSP is enabled
                    if (ocspUriParam != null && !Validator.isValidOCSPUri(ocspUriParam)) {
                        log.warn("Invalid ocsp uri.");
                        addValidationError("error.validation.invalid", new String[] {"certificate.revocation.ocsp.uri"});
                    }
                }
                
                if ("certificate.revocation.check.ocsp.status.enabled".equalsIgnoreCase(revocationcheckParam)) {
                    ocspRevocationcheck = "Yes";
                }
                else{
                	ocspRevocationcheck = "No";
                }
                // write info if there are no errors
                if (hasNoErrors()) {
                	// The write happens only when hasNoErrors() holds, so a rejected URI leaves
                	// the stored settings as they were; a null URI skips the check and is passed
                	// on as null.
                	pw.setCertMonitorCfg(ocspEnabled,ocspUriParam, ocspConfigured,ocspRevocationcheck,
                			  notificationPeriodParam, notificationFrequency,notificationscheduleParam,lscmonitorstatus,emailInfo);
                }
            } catch (Exception e) {
                log.error("Problem loading ocsp config settings", e);
                addError("error.certrevocation.config.notupdated");
            } finally {
                endRequest();
            }

            log.info("Ending request");
        }
    }
    


    /**
     * Gets the cert monitor information from the manager and populates the bean.
     */
    public synchronized CertificateMonitor getCertificateMonitor() {

        CertificateMonitor certificateMonitor = new CertificateMonitor();

        log.info("Starting request");
        if (startRequest(0, "")) {

            try {
            	CertMonitorCfg pw =new CertMonitorCfg();
                String notificationPeriod = pw.getEarliestWarning();
                if (notificationPeriod != null && notificationPeriod.length() > 0) {
                    certificateMonitor.setNotificationPeriod(Integer.parseInt(notificationPeriod));
                }

                String notificationFrequency = pw.getWarningFrequency();
                if (notificationFrequency != null && notificationFrequency.length() > 0) {
                    certificateMonitor.setNotificationFrequency(Integer.parseInt(notificationFrequency));
                }

                String emailInfo = pw.getEmailInfo();
                if (emailInfo != null && emailInfo.length() > 0) {
                    // split email addresses
                    String emailAddresses[] = emailInfo.split(",");
                    // Each comma-separated piece is passed to setEmailAddress in turn, so
                    // "a@x,b@y" gives two calls; a trailing comma adds no empty piece because
                    // split drops trailing empty strings.
                    for (int i = 0; i < emailAddresses.length; i++) {
                        certificateMonitor.setEmailAddress(emailAddresses[i]);
                    }
                }

                String status = pw.getEmailEnabled();
                if ("Yes".equalsIgnoreCase(status)) {
                    certificateMonitor.setStatus("certificate.monitor.notification.status.enabled");
                } else {
                    certificateMonitor.setStatus("certificate.monitor.notification.status.disabled");
                }
                String lscstatus = pw.getLSCMonitorEnabled();
                
                if ("Yes".equalsIgnoreCase(lscstatus)) {
                    certificateMonitor.setLscmonitorstatus("certificate.monitor.notification.lscstatus.enabled");
                }else{
                    certificateMonitor.setLscmonitorstatus("certificate.monitor.notification.lscstatus.disabled");
                	
                } 
                
            } catch (Exception e) {
                log.error("Problem loading certificate monitor settings", e);
                addError("error.certmonitor.config.notparsed");
            }

            log.info("Ending request");
            endRequest("");
        }

        return certificateMonitor;
    }

    /**
     * Sets the certificate monitor settings in the manager.
     */
    public synchronized void setCertificateMonitor(int notificationPeriod, int notificationFrequency,
        ArrayList<String> emailAddressesParam, String status, String lscstatus) {

        log.info("Starting request");
        if (startRequest()) {
            try {
            	CertMonitorCfg pw =new CertMonitorCfg();
                String notificationPeriodParam = Integer.toString(notificationPeriod);
                String notificationFrequencyParam = Integer.toString(notificationFrequency);
                // Addresses are joined with a comma after each one, so ["a@x", "b@y"] becomes
                // "a@x,b@y," and an empty list becomes ""; getCertificateMonitor's split ignores
                // the trailing comma. The loop stops at the first invalid address and adds one
                // error.
                StringBuffer emailAddressesSb = new StringBuffer();
                for (String emailAddress : emailAddressesParam) {
                    if (Validator.isValidEmailAddress(emailAddress) == false) {
                    	addError("error.certmonitor.config.invalidemail");
                        break; // out of for loop                 
                    }else{
                    	emailAddressesSb.append(emailAddress).append(",");                    	
                    }
                }
                String emailAddressParam = emailAddressesSb.toString();

                if ("certificate.monitor.notification.status.enabled".equalsIgnoreCase(status)) {
                  // verify if smtp server is configured
                  if(NetworkManager.isSmtpConfigured()){
                	// Status becomes "Yes" only when an SMTP server is configured; otherwise the
                	// error added in the else blocks the write, so the message key itself is never
                	// stored.
                	status = "Yes"; 
                  } else {
		       		 addError("error.certmonitor.config.nosmtpserver");
					}
                  
                    // The whole list is checked again through the list overload of
                    // isValidEmailAddress, and only when notifications are being enabled.
                    if (Validator.isValidEmailAddress(emailAddressesParam) == false)
                    {
                        addValidationError("error.validation.invalid", new String[] {"certificate.monitor.notification.email.addresses"});
                    }
                    
                } else {
                    status = "No";
                }

                String lscstatusParam;
                // Only the exact enabled key, compared without case, switches the LSC monitor on;
                // anything else, null included, stores "No".
                if ("certificate.monitor.notification.lscstatus.enabled".equalsIgnoreCase(lscstatus)) {
                	lscstatusParam = "Yes";
                }
                else {
                	lscstatusParam = "No";
                }

                // The OCSP values are read back from the same CertMonitorCfg and passed through
                // untouched, mirroring what setOCSPInformation does for the notification values.
                String ocspEnabledParam = pw.getOCSPEnabled();  
                String ocspUriParam = pw.getOCSPUri();
                String ocspConfiguredParam = pw.getOCSPConfigured();
                String revocationcheckParam = pw.getOCSPRevocationcheck();
                // write info if there are no errors
                if (hasNoErrors()) {
                	pw.setCertMonitorCfg(ocspEnabledParam, ocspUriParam,
                			 ocspConfiguredParam, revocationcheckParam,
                			  notificationPeriodParam, notificationFrequencyParam,status, lscstatusParam, emailAddressParam);
                    
                }
            } catch (Exception e) {
                log.error("Problem loading certificate monitor settings", e);
                addError("error.certmonitor.config.notupdated");
            }

            log.info("Ending request");
            endRequest();
        }
    }

    /**
     * Gets a collection of certificate groups from the manager.
     * 
     * @return collection of groups
     */
    public synchronized ArrayList<CertificateGroup> getCertificateGroups() {
        // The list getters from here down share one shape: an empty list when startRequest
        // refuses, otherwise the result of the matching load method, with endRequest("") closing
        // the request.
        ArrayList<CertificateGroup> certificateGroups = new ArrayList<CertificateGroup>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            certificateGroups = loadCertificateGroups();
            log.info("Ending request");
            endRequest("");
        }
        return certificateGroups;
    }

    /**
     * Gets a collection of certificate names from manager.
     * 
     * @return collection of certificate names. 
     */
    public synchronized ArrayList<Certificate> getCertificateNames() {
        ArrayList<Certificate> certificateNames = new ArrayList<Certificate>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            certificateNames = loadCertificateNames();
            log.info("Ending request");
            endRequest("");
        }
        return certificateNames;
    }

    /**
     * Gets a collection of ECC key names from the manager.
     * 
     * @return collection of key names. 
     */
    public synchronized ArrayList<String> getECCKeyNames() {
        ArrayList<String> keyNames = new ArrayList<String>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            keyNames = loadECCKeyNames();
            log.info("Ending request");
            endRequest("");
        }
        return keyNames;
    }

    /**
     * Gets a collection of key names from the manager.
     * 
     * @return collection of key names. 
     */
    public synchronized ArrayList<String> getKeyNames() {
        ArrayList<String> keyNames = new ArrayList<String>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            keyNames = loadKeyNames();
            log.info("Ending request");
            endRequest("");
        }
        return keyNames;
    }

    /**
     * Gets a collection of hash algorithm names from the manager.
     * 
     * @return collection of hash algorithm names. 
     */
    public synchronized ArrayList<String> getHashAlgo() {
        ArrayList<String> hashAlgo = new ArrayList<String>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            hashAlgo = loadHashAlgo();
            log.info("Ending request");
            endRequest("");
        }
        return hashAlgo;
    }

    /**
     * Gets a collection of ECC hash algorithm names from the manager.
     * 
     * @return collection of hash algorithm names. 
     */
    public synchronized ArrayList<String> getECCHashAlgo() {
        ArrayList<String> eccHashAlgo = new ArrayList<String>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            eccHashAlgo = loadECCHashAlgo();
            log.info("Ending request");
            endRequest("");
        }
        return eccHashAlgo;
    }

    /**
     * Gets a collection of distributions from the manager.
     * 
     * @return collection of distributions. 
     */
    public synchronized ArrayList<String> getDistributions() {
        ArrayList<String> distributions = new ArrayList<String>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            distributions = loadDistributions();
            log.info("Ending request");
            endRequest("");
        }
        return distributions;
    }

    /**
     * Gets the distributions available for a certificate type.
     * 
     * @return collection of distributions. 
     */
    public ArrayList<String> getDistributions(String certType) {
        ArrayList<String> distributions = new ArrayList<String>();
        log.info("Starting request");
        if (startRequest(0, "")) {
        	ArrayList<String> distribution1 = loadDistributions("distributions", "distribution1");
        	ArrayList<String> distribution2 = loadDistributions("distributions", "distribution2");

            switch (certType.toLowerCase()) {

            case "cup-xmpp":
            case "cup-xmpp-ecdsa":
            case "cup-xmpp-s2s":
            case "cup-xmpp-s2s-ecdsa":
			case "tomcat":
			case "tomcat-ecdsa":
			case "callmanager":
			case "callmanager-ecdsa":
				distributions.add(distribution1.get(0));
				distributions.add(distribution2.get(0));
				break;
			default:
				distributions.add(distribution1.get(0));
				break;

            }

            log.info("Ending request");
            endRequest();
        }
        return distributions;
    }	

    /**
     * Gets a collection of certificates from the manager.
     * 
     * @return collection of certificates. 
     */
    public synchronized ArrayList<Certificate> getCertificates() {
        ArrayList<Certificate> certificates = new ArrayList<Certificate>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            certificates = loadCertificates();
            log.info("Ending request");
            endRequest("");
        }
        return certificates;
    }

    /**
     * Gets a collection of certificates & csrs from the manager.
     * 
     * @return collection of certificates. 
     */
    public synchronized ArrayList<Certificate> getCertificatesAndCSRs() {
        return getCertificatesAndCSRs(null);
    }

    /**
     * Gets a collection of certificates &amp; csrs from the manager.
     *
     * @return collection of certificates.
     */
    public synchronized ArrayList<Certificate> getCertificatesAndCSRs(String extType) {
        ArrayList<Certificate> certificates = new ArrayList<Certificate>();
        log.info("Starting request");
        if (startRequest(0, "")) {
            certificates = loadCertificatesAndCSRs(extType);
            log.info("Ending request");
            endRequest("");
        }
        return certificates;
    }

    /**
     * Deletes the certificate and all the file referenced by it.
     */
    public synchronized void deleteCertificate(String group, String type, String unit, String fileName) {

        log.info("Starting request");
        if (startRequest()) {

            if ("certs".equals(type)) {
                Element cert = CertificateConfig.getCertificate(group, type, unit);

                if (cert != null) {
                    // get configuration data
                    String managerCmd =
                        CertificateConfig.getManagerCommand(cert, true);

                    // replace all white space characters with the string <lpm>
                    managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
                    String certDir =
                        CertificateConfig.getCertificateDirectory(cert);
                    // For a certificate directory of /d/tomcat this is /d/tomcat.pem, which is
                    // passed in the cert-dir slot of the delete pattern.
                    String certFile = certDir + ".pem";
                    String keysDir = CertificateConfig.getKeyDirectory(cert);

                    // The file lies beside the directory, so it is checked against the folder that holds it.
                    if (Validator.isFileWithinDirectory(certFile, new File(certDir).getParent())) {

                        // create arguments
                        String[] arguments =
                            { managerCmd, encode(unit), encode(certFile),
                                    encode(keysDir), encode(CERT_MGR_LOG_FILE),
                                    encode(CERT_MGR_RESULTS_FILE), encode(type) };
                        LocalProcessManager manager =
                            new LocalProcessManager(CERT_MGR_DELETE_CMD,
                                arguments, null, false, false,
                                CERT_MGR_RESULTS_FILE);
                        if (manager.hasErrors()) {
                            addErrors(manager.getErrorMessages());
                        } 
                    } else {
                        addError("error.file.invalidpath");
                    }
                } else {
                	addError("error.certmanager.cert.notdefined", new String[] {group, type, unit});
                }
            } else {
                addError("error.certmanager.delete.trustonly");
            }

            log.info("Ending request");
            endRequest();
        }
    }

    /**
     * Deletes the trust certificate and all the file referenced by it.
     * 
     */
    public synchronized void deleteTrustCertificate(String group, String type, String unit, String fileName) {

        log.info("Starting request");
        if (startRequest()) {

            if ("trust-certs".equals(type)) {
                Element cert = CertificateConfig.getCertificate(group, type, unit);

                if (cert != null) {
                    // get configuration data
                    String managerCmd =
                        CertificateConfig.getManagerCommand(cert, true);
                    // replace all white space characters with the string <lpm>
                    managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
                    String certDir =
                        CertificateConfig.getCertificateDirectory(cert);
                    // The file sits inside the trust directory, unlike the unit certificate in
                    // deleteCertificate, which sits beside its directory.
                    String certFile = certDir + File.separator + fileName;
                    String keysDir = CertificateConfig.getKeyDirectory(cert);

                    if (Validator.isFileWithinDirectory(certFile, certDir)) {

                        // create arguments
                        String[] arguments =
                            { managerCmd, encode(unit), encode(certFile),
                                    encode(keysDir), encode(CERT_MGR_LOG_FILE),
                                    encode(CERT_MGR_RESULTS_FILE), encode(type) };
                        LocalProcessManager manager =
                            new LocalProcessManager(CERT_MGR_DELETE_CMD,
                                arguments, null, false, false,
                                CERT_MGR_RESULTS_FILE);
                        if (manager.hasErrors()) {
                            addErrors(manager.getErrorMessages());
                        } else {
                            log.info("Forming arguments for CertMgmt.py script to trigger cluster-wide event for deleting the trust certificate");
                            log.info("CertificateName = " + unit);
                            log.info("filename = " + fileName);
                            // The array is rebuilt with only three values to fit the three
                            // placeholders of the genCertDelete pattern, with the file name in the
                            // commonname slot.
                            arguments =
                                new String[] { managerCmd, encode(unit),
                                        encode(fileName) };

                            // Process Tomcat, Callmanager, SAST And CAPF Trust Certificates
                            if ("tomcat-trust".equals(unit) || "CallManager-trust".equals(unit) || "Phone-SAST-trust".equals(unit) || "CAPF-trust".equals(unit)) {
                                // This second command runs only for these four units and only when
                                // the delete command reported no errors; its errors are copied
                                // like the first's.
                                log.info("Invoking the CertMgmt.py to trigger a cluster-wide delete event for deleting the trust certificate");
                                manager =
                                    new LocalProcessManager(
                                        CERT_MGR_GEN_DELETE_EVENT, arguments,
                                        null, false, false,
                                        CERT_MGR_RESULTS_FILE);
                                if (manager.hasErrors()) {
                                    addErrors(manager.getErrorMessages());
                                } 
                            }
                        }
                    } else {
                        addError("error.file.invalidpath");
                    }

                } else {
                    addError("error.certmanager.cert.notdefined", new String[] {
                        group, type, unit });
                }
            } else {
                addError("error.certmanager.delete.trustonly");
            }

            log.info("Ending request");
            endRequest();
        }
    }

	/**
     * Gets the required default SAN entries for a single-server certificate.
     * 
     * @param unit
     * @return
     */
    public String getSubjectAltNameInfo(String unit) {
        return getSubjectAltNameInfo(unit, SINGLE_SERVER);
    }

    /**
     * Gets the required default SAN entries for a unit.
     * 1. For single server, returns the host name entries
     * 2. For multi-servers, returns the sorted cluster nodes
     * 
     * @param unit
     * @param distributionType
     * @return
     */
    public String getSubjectAltNameInfo(String unit, String distributionType) {
        String result = "";
        String section = "";
        String entry = "";
        Set<String> sanEntries = new HashSet<String>();
        StringBuilder required = new StringBuilder();

        Utility utility = new Utility();

        log.info("Starting request");
        if (startRequest(0, "")) {
            log.info("Reading required default SAN entries for [" + unit + "] with distribtionType [" + distributionType + "]"); 
            switch (distributionType.toLowerCase()) {
            // Within the single-server switch, default shares its body with tomcat and
            // callmanager, so every unit not listed below, trust units included, gets the long
            // host name followed by the domain when one is set: host-a with domain dom-b gives
            // "host-a,dom-b".
            case SINGLE_SERVER:
            	switch (unit.toLowerCase()){
            	case "tomcat":
            	case "callmanager":
            	default:
            		String hostName = utility.getLongHostName();
            		String domainName = utility.getDomainName();
            		if (domainName != null && domainName.length() > 0) {
            			result = hostName + "," + domainName;		
            		} else {
            			result = hostName;
            		}
            		break;
            		
            	// ECDSA variants of callmanager and tomcat get the long host name alone, without
            	// the domain.
            	case "callmanager-ecdsa":
                case "tomcat-ecdsa":
            		result = utility.getLongHostName();
            		break;
            		
            	case "cup":
                case "cup-ecdsa":
                	// cup units take the configured default SAN text unchanged, without the host
                	// name.
                	result = CertificateConfig.getDefaultCertificateSANInfo(unit);
            		break;

                case "cup-xmpp":
                case "cup-xmpp-s2s":
                case "cup-xmpp-ecdsa":
                case "cup-xmpp-s2s-ecdsa":
                    // The XMPP units put the long host name ahead of the configured default SAN:
                    // host-a and SAN s give "host-a,s".
                    hostName = utility.getLongHostName();
                    String san = CertificateConfig.getDefaultCertificateSANInfo(unit);
                    result = hostName + "," + san;
                    break;
            	}
            	

                break;
            case MULTI_SERVER_SAN:
            case MULTISERVER:
            	switch (unit.toLowerCase()){
            	case "tomcat":
            	case "tomcat-ecdsa":
                    // Nodes come from getSortedClusterInfo with the unit name as given, not
                    // lower-cased, and commas go only between entries: nodes n1 and n2 give
                    // "n1,n2", no nodes give "".
                    for (String node : utility.getSortedClusterInfo(unit)) {
                        if (required.toString().length() > 0) {
                            required.append(",");
                        }
                        required.append(node);
                    }
                    result = required.toString();
            		break;

            	case "callmanager":
                case "callmanager-ecdsa":
                    // All callmanager variants look up the cluster with the fixed key
                    // "callmanager", so the ECDSA unit gets the same node list as the RSA one.
                    for (String node : utility.getSortedClusterInfo("callmanager")) {
                        if (required.toString().length() > 0) {
                            required.append(",");
                        }
                        required.append(node);
                    }
                    result = required.toString();
            		break;
            		
                case "cup":
                case "cup-ecdsa":
                case "cup-xmpp":
                case "cup-xmpp-s2s":
                case "cup-xmpp-ecdsa":
                case "cup-xmpp-s2s-ecdsa":
                    String san = CertificateConfig.getDefaultCertificateSANInfo(unit);
                    for (String node : utility.getSortedClusterInfo("cups")) {
                        if (required.toString().length() > 0) {
                            required.append(",");
                        }
                        required.append(node);
                    }
                    // The default SAN is appended after the nodes with a comma, so nodes n1 and n2
                    // with SAN s give "n1,n2,s".
                    required.append(",").append(san);
                    result = required.toString();
                    break;

            	default:
            		result = "";
            	}	
                break;

            default:
                result = "";
            }

            log.info("Required default SAN entries are [" + result + "]");

            log.info("Ending request");
            endRequest();
        }
        return result;
    }

    
    
    
    

    /**
     * Regenerates a self signed certificate and all file referenced by it.
     */
    public synchronized void regenerateSelfSignedCertificate(String group, String type, String unit) {

        log.info("Starting request " + group + ":" + type + ":" + unit);
        if (startRequest()) {

            if ("certs".equals(type)) {
                Element cert = CertificateConfig.getCertificate(group, type, unit);

                if (cert != null) {
                    // get configuration data
                    String managerCmd =
                        CertificateConfig.getManagerCommand(cert, true);
                    // replace all white space characters with the string <lpm>
                    managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
                    String certDir =
                        CertificateConfig.getCertificateDirectory(cert);
                    String keysDir = CertificateConfig.getKeyDirectory(cert);
					// Defaults apply only while the shared statics are unset.
					// regenerateAllSelfSignedCertificates clears them before each unit, so every
					// unit there gets the defaults for its own key type.
					KEY_LENGTH = getDefaultKeyLength(unit);
                	// With both statics null, "tomcat-ECDSA" gets 384 and SHA384 and "tomcat" gets
                	// 2048 and SHA256; nine values then fill {0} to {8} of the regenerate pattern.
                	HASH_ALGORITHM = getDefaultHashAlgorithm(unit);

                    // create arguments
                    String[] arguments =
                        { managerCmd, encode(unit), encode(certDir),
                                encode(keysDir), encode(CERT_MGR_LOG_FILE),
                                encode(CERT_MGR_RESULTS_FILE), encode(type),
                                encode(KEY_LENGTH), encode(HASH_ALGORITHM) };
                    LocalProcessManager manager =
                        new LocalProcessManager(CERT_MGR_REGENERATE_CMD,
                            arguments, null, false, false, CERT_MGR_RESULTS_FILE);
                    if (manager.hasErrors()) {
                        addErrors(manager.getErrorMessages());
                    }
                } else {
                    addError("error.certmanager.cert.notdefined", new String[] {
                            group, type, unit });
                }
            } else {
                addError("error.certmanager.regenerate.certonly");
            }

            log.info("Ending request");
            endRequest();
        }
    }

    /**
     * <p>
     * Regenerates all the self-sign certificate (which are in product-xxx groups)
     * </p>
     * 
     */
    public synchronized void regenerateAllSelfSignedCertificates() {

        log.info("Starting regenerateAllSelfSignedCertificate request");
        if (startRequest()) {
            for (CertificateGroup certGr : loadCertificateGroups()) {
                
                if("certs".equals(certGr.getGroupType())) {  //product specific certificates only  
                    ArrayList<Element> cetificates = CertificateConfig.getCertificates(certGr.getGroupName(), certGr.getGroupType());
                    for(Element cert : cetificates) {                        
                        // Clearing both statics before each call lets the default getters pick
                        // values for each unit; after the loop they keep the last unit's defaults
                        // for later requests.
                        KEY_LENGTH = null;
                        HASH_ALGORITHM = null;
                        regenerateSelfSignedCertificate(certGr.getGroupName(), certGr.getGroupType(), cert.getNodeName());                    
                    }
                }
            }

            log.info("Ending regenerateAllSelfSignedCertificate request");
            endRequest();
        }
        
    }

    /**
     * Returns display text for one certificate or CSR file, or "" on any failure. With a
     * configured manager command it runs the display or displayCSR command and takes its results
     * description, appending the PEM text for certificates; without one it reads the file through
     * CMCertDisplay.
     */
    public synchronized String getCertificateText(String group, String type, String unit, String filename, boolean bgtCsr, String display) {
        String text = "";
        log.info("Starting request");
        if (startRequest(0, "")) {
            Element cert = CertificateConfig.getCertificate(group, type, unit);

            if (cert != null) {
                // get manager command
                String managerCmd =
                    CertificateConfig.getManagerCommand(cert, true);
                // replace all white space characters with the string <lpm>
                managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
                // The display directory is derived from the element's directory and the type
                // through the two-argument getCertificateDirectory, the same derivation
                // importCertificate uses for its target.
                String certDir =
                    CertificateConfig.getCertificateDirectory(
                        CertificateConfig.getCertificateDirectory(cert), type);
                String keysDir = CertificateConfig.getKeyDirectory(cert);
                String cert_unit = filename;
                // Display reads the PEM copy: String.replace changes every ".der" in the name, so
                // "tomcat.der" becomes "tomcat.pem".
                cert_unit = cert_unit.replace(".der", ".pem");
                String certFile = certDir + File.separator + cert_unit;

                // filename comes from the caller, so the built path must lie inside the
                // certificate directory before anything reads it.
                if (Validator.isFileWithinDirectory(certFile, certDir)) {

                    if (managerCmd.length() > 0) {
                        log.info("Display cert with config defined command");

                        String[] arguments =
                            { managerCmd, encode(unit), encode(certDir),
                                    encode(cert_unit), encode(keysDir),
                                    encode(CERT_MGR_LOG_FILE),
                                    encode(CERT_MGR_RESULTS_FILE), encode(type) };

                        LocalProcessManager manager = null;

                        // The CSR command is chosen only when bgtCsr is true and display ends with
                        // "csr"; bgtCsr true with display "cert" still runs the certificate
                        // display command.
                        if (bgtCsr == true && display.endsWith("csr")) {
                            log.info("display is for CSR");
                            manager =
                                new LocalProcessManager(CERT_MGR_DISPLAYCSR_CMD,
                                    arguments, null, false, false,
                                    CERT_MGR_RESULTS_FILE);
                        } else {
                            log.info("display is for Certificate");
                            manager =
                                new LocalProcessManager(CERT_MGR_DISPLAY_CMD,
                                    arguments, null, false, false,
                                    CERT_MGR_RESULTS_FILE);

                        }
                        // CMCertDisplay is constructed even for a CSR, where its PEM text is not
                        // used, so a file it cannot read still adds notaccessible while text keeps
                        // the command's description.
                        if (manager.hasNoErrors()) {
                            text = manager.getCmdResultsDescripton();
                            CMCertDisplay certDisplay;
                            try {
                                certDisplay =
                                    new CMCertDisplay(certFile, CERT_MGR_LOG_FILE);

                                log.info("is this a CSR:" + bgtCsr);
                                if (!bgtCsr) {
                                    text = text + certDisplay.getPemEncoded();
                                }

                            } catch (CMException e) {
                                log.error("Could not display [" + certFile + "]", e);
                                addError("error.file.notaccessible",
                                    new String[] { certFile });
                            }

                        } else {
                            addErrors(manager.getErrorMessages());
                        }
                    } else {
                        log.info("Displaying cert with default Java class");
                        CMCertDisplay certDisplay;

                        try {
                            certDisplay =
                                new CMCertDisplay(certFile, CERT_MGR_LOG_FILE);
                            text = certDisplay.getCertInfo();

                            if (!bgtCsr) {
                                text = text + certDisplay.getPemEncoded();
                            }
                            log.info("Certificate is :" + text);
                        } catch (CMException e) {
                            log.error("Could not display [" + certFile + "]", e);
                            addError("error.file.notaccessible",
                                new String[] { certFile });
                        }
                    }
                } else {
                    addError("error.file.invalidpath");
                }
            } else {
                addError("error.certmanager.cert.notdefined", new String[] {
                    group, type, unit });
            }
            log.info("Cert Text = [" + text + "]");
            log.info("Ending request");
            endRequest("");
        }
        // A null text is returned as "", so callers never receive null from this method.
        return text == null ? "" : text;
    }

    /**
     * Gets the text of a single certificate.
     */
    public synchronized String getCertificateText(String group, String type, String unit, String filename) {
        String text = "";
        log.info("Starting request");
        if (startRequest(0, "")) {
            Element cert = CertificateConfig.getCertificate(group, type, unit);

            if (cert != null) {
                // get manager command
                String managerCmd =
                    CertificateConfig.getManagerCommand(cert, true);
                // replace all white space characters with the string <lpm>
                managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
                String certDir =
                    CertificateConfig.getCertificateDirectory(
                        CertificateConfig.getCertificateDirectory(cert), type);
                String keysDir = CertificateConfig.getKeyDirectory(cert);
                String cert_unit = filename;
                cert_unit = cert_unit.replace(".der", ".pem");
                String certFile = certDir + File.separator + cert_unit;

                if (Validator.isFileWithinDirectory(certFile, certDir)) {

                    if (managerCmd.length() > 0) {
                        log.info("Display cert with config defined command");

                        String[] arguments =
                            { managerCmd, encode(unit), encode(certDir),
                                    encode(cert_unit), encode(keysDir),
                                    encode(CERT_MGR_LOG_FILE),
                                    encode(CERT_MGR_RESULTS_FILE), encode(type) };

                        LocalProcessManager manager =
                            new LocalProcessManager(CERT_MGR_DISPLAY_CMD,
                                arguments, null, false, false,
                                CERT_MGR_RESULTS_FILE);
                        if (manager.hasNoErrors()) {
                            text = manager.getCmdResultsDescripton();
                        } else {
                            addErrors(manager.getErrorMessages());
                        }
                    } else {
                        log.info("Displaying cert with default Java class");
                        CMCertDisplay certDisplay;

                        try {
                            certDisplay =
                                new CMCertDisplay(certFile, CERT_MGR_LOG_FILE);
                            text = certDisplay.getCertInfo();

                            text = text + certDisplay.getPemEncoded();
                            log.info("pem encoded is :" + certDisplay.getPemEncoded());
                        } catch (CMException e) {
                            log.error("Could not display [" + certFile + "]", e);
                            addError("error.file.notaccessible",
                                new String[] { certFile });
                        }
                    }
                } else {
                    addError("error.file.invalidpath");
                }
            } else {
                addError("error.certmanager.cert.notdefined", new String[] {
                    group, type, unit });
            }
            log.info("Cert Text = [" + text + "]");
            log.info("Ending request");
            endRequest("");
        }
        return text == null ? "" : text;
    }

    /**
     * Downloads the contents of a single certificate as bytes.
     * 
     */
    public synchronized byte[] getCertificate(String group, String type, String unit, String filename) {
        byte[] certFileBytes = null;

        log.info("Starting request");
        if (startRequest(0, "")) {
            Element cert = CertificateConfig.getCertificate(group, type, unit);
            if (cert != null) {
                String certDir =
                    CertificateConfig.getCertificateDirectory(
                            CertificateConfig.getCertificateDirectory(cert), type);
                String certFile = certDir + File.separator + filename;
                log.info("Downloading cartificate file [" + certFile + "]");
                if (Validator.isFileWithinDirectory(certFile, certDir)) {
                    certFileBytes = downloadFile(certFile);
                } else {
                    addError("error.file.invalidpath");
                }
            } else {
                addError("error.certmanager.cert.notdefined", new String[] {
                        group, type, unit });
            }
            log.info("Ending request");
            endRequest("");
        }
        return certFileBytes;
    }

    /**
     * Downloads the certificate trust list file as bytes.
     */
    public synchronized byte[] getCertificateTrustList() {
        byte[] ctlFileBytes = null;

        log.info("Starting request");
        if (startRequest(0, "")) {
            String ctlFile = CertificateConfig.getCertificateTrustList();

            if (ctlFile.length() > 0) {
                ctlFileBytes = downloadFile(ctlFile);
            } else {
                addError("error.certmanager.ctl.notdefined");
            }
            log.info("Ending request");
            endRequest("");
        }
        return ctlFileBytes;
    }

    /**
     * Imports the byte contents of a certificate file into the system
     * with the default description.
     */
    public synchronized void uploadCertificate(String group, String type, String unit, String fileName, String rootFileName,
        byte[] certFileBytes) {
        uploadCertificate(group, type, unit, fileName, rootFileName, certFileBytes, "uploaded certificate");
    }



    /**
     * Imports the byte contents of a certificate file into the system.
     */
    public synchronized void uploadCertificate(String group, String type, String unit, String fileName, String rootFileName,
        byte[] certFileBytes, String description) {

        log.info("Starting request");
        if (startRequest()) {
    		log.info("Certificate group in manager is :"+group);
    		log.info("certificate type is :"+type);
    		log.info("certificate name is :"+unit);

            Element cert = null;
            // Phone certificates are resolved through their own lookup,
            // which also supplies the configured unit name.
            if (unit != null && !"".equals(unit)) {
                // Any unit containing "phone" in any case uses the phone lookup, and the unit name
                // sent to the import becomes the config element's node name.
                if(unit.toLowerCase().contains("phone")){
                    log.debug("Getting phone certificate name from xml for " + unit);
                    cert =
                        CertificateConfig.getPhoneCertificate(group, type, unit);
                    if (cert != null) {
                        unit = cert.getNodeName();
                    }
                    log.debug("Phone trust certificate name - " + unit);
                }else{
                    log.debug("Getting certificate name from xml for " + unit);
                    cert =
                        CertificateConfig.getCertificate(group, type, unit);
                }
            }
		    if(cert == null)
			{
			log.info("Certificate is null");
			}
		  
		

            if (cert != null) {
				// Signed certificates are stored under the configured file name,
				// keeping the extension of the uploaded file.
			    if("certs".equals(type))
					{
						String certfilenameFromXml =CertificateConfig.getCertificateFilename(cert,type);
					
					   // With no configured name, the caller's file name is kept as is.
					   if(certfilenameFromXml.length()>0)
						   {
						   		// Only a name ending in .pem keeps that extension; anything else
						   		// becomes .der, so "signed.crt" is stored as <configured
						   		// name>.der.
						   		if(fileName.matches(".*\\.pem$"))
									{
									  fileName =certfilenameFromXml+".pem";
									}
							    else
									{
									  fileName =certfilenameFromXml+".der";
									}
						   } 
                   }
				log.info("File name in upload dir is :"+fileName);
                // Trust certificates use this same certs upload directory; only pushCertificate
                // writes to the trust upload directory.
                String certFile = CERT_UPLOAD_DIR + File.separator + fileName;
				log.info("Complete path in api is:"+certFile);
                if (Validator.isFileWithinDirectory(certFile, CERT_UPLOAD_DIR)) {
                    uploadFile(fileName, CERT_UPLOAD_DIR, certFileBytes);
                } else {
                    addError("error.file.invalidpath");
                }

                // Import and cleanup run only when hasNoErrors() holds after the upload; the file
                // is then deleted whether or not the import succeeded.
                if (hasNoErrors()) {
                    importCertificate(group, type, unit, certFile,
                        rootFileName, cert, description);
                    deleteFile(fileName, CERT_UPLOAD_DIR);

                }
            } else {
                addError("error.certmanager.cert.notdefined", new String[] {
                        group, type, unit });
            }

            log.info("Ending request");
            endRequest();
        }
    }

    /**
     * Processes the contents of the certificate trust list file and imports the certificates found within.
     */
    public synchronized void uploadCertificateTrustList(String group, String unit,
        String rootFileName, byte[] ctlFileBytes) {
        uploadCertificateTrustList(group, unit, rootFileName, ctlFileBytes, "uploaded via CTL file");
    }

    /**
     * Processes the contents of the certificate trust list file and imports the certificates found within.
     */
    public synchronized void uploadCertificateTrustList(String group, String unit,
        String rootFileName, byte[] ctlFileBytes, String description) {
        log.info("Starting request");
        if (startRequest()) {
            String type = "trust-certs";
            Element cert = CertificateConfig.getCertificate(group, type, unit);

            if (cert != null) {
                // get log file
                String logfile = CertificateConfig.getCertificateManagerLog();

                // save control trust list file to temp directory
                uploadFile(CTL_UPLOAD_FILE, CTL_UPLOAD_DIR, ctlFileBytes);
                // Parsing starts only when hasNoErrors() holds after the upload, and the finally
                // below removes the list file whether parsing succeeded or threw.
                if ( hasNoErrors()) {
                    try {
                        CMCTLParser ctlParser =
                            new CMCTLParser(CTL_UPLOAD_DIR + File.separator
                                    + CTL_UPLOAD_FILE, logfile);

                        // parse the contents of the ctl file
                        ctlParser.parseCTL(CTL_UPLOAD_DIR);

                        // for each certificate in the list import it
                        for (Object filename : ctlParser.getCertNames()) {
                            // Each name from getCertNames is resolved inside CTL_UPLOAD_DIR; a
                            // non-empty rootFileName sends these imports through the CA-signed
                            // branch of importCertificate instead of the trust branch.
                            importCertificate(group, type, unit, CTL_UPLOAD_DIR
                                    + File.separator + (String)filename,
                                    rootFileName, cert, "imported from CTL file");
                        }
                    } catch (Exception e) {
                        log.error("Problem parsing ctl", e);
                        addError("error.certmanager.ctl.notparsed",
                            new String[] { logfile });
                    } finally {
                        // delete the trust file
                        deleteFile(CTL_UPLOAD_FILE, CTL_UPLOAD_DIR);
                    }

                }
            } else {
                addError("error.certmanager.cert.notdefined", new String[] {
                        group, type, unit });
            }

            log.info("Ending request");
            endRequest();
        }
    }

    /**
     * Return key size.
     * 
     */
    public static synchronized String getKeySize()
    {
        log.info("getKeySize KEY_LENGTH" + KEY_LENGTH );
        return KEY_LENGTH;
    }

    /**
     * Sets key size.
     * 
     */
    public synchronized void setKeySize(String keyLength)
    {
        KEY_LENGTH = keyLength;
        log.info("setKeySize KEY_LENGTH" +  KEY_LENGTH);
    }

    /**
     * Return hash algorithms.
     * 
     */
    public static synchronized String getHashAlgorithm()
    {
        log.info("getHashAlgorithm HASH_ALGORITHM" + HASH_ALGORITHM );
        return HASH_ALGORITHM;
    }

    /**
     * Sets hash algorithms.
     * 
     */
    public synchronized void setHashAlgorithm(String hashAlgorithm)
    {
        HASH_ALGORITHM  = hashAlgorithm;
        log.info("setHashAlgorithm HASH_ALGORITHM" + HASH_ALGORITHM);
    }

    /**
     * Sets Subject Alternative Name
     * 
     */
    public synchronized void setSan(String san)
    {
        SAN  = san;
        log.info("setSan SAN:" + SAN);
    }

    /**
     * Return Subject Alternative Name
     * 
     */
    public static synchronized String getSan()
    {
        log.info("getSan SAN:" + SAN );
        return SAN;
    }

    /**
     * Sets Common Name
     * 
     */
    public synchronized void setCommonName(String commonName)
    {
        COMMON_NAME  = commonName;
        log.info("setCommonName COMMON_NAME:" + COMMON_NAME);
    }

    /**
     * Return Common Name
     * 
     */
    public static synchronized String getCommonName()
    {
        log.info("getCommonName COMMON_NAME:" + COMMON_NAME );
        return COMMON_NAME;
    }

    /**
     * Sets Distribution Type
     * 
     */
    public synchronized void setDistributionType(String distributionType)
    {
        DISTRIBUTION_TYPE  = distributionType;
        log.info("setDistributionType DISTRIBUTION_TYPE:" + DISTRIBUTION_TYPE);
    }

    /**
     * Return Distribution Type
     * 
     */
    public static synchronized String getDistributionType()
    {
        log.info("getDistributionType DISTRIBUTION_TYPE:" + DISTRIBUTION_TYPE );
        return DISTRIBUTION_TYPE;
    }

    /**
     * Downloads the certificate signing request file as bytes.
     */
    public synchronized byte[] getCertificateSigningRequest(String group, String unit,
        boolean overwrite) {
        byte[] csrFileBytes = null;
        log.info("Starting request");
        if (startRequest(0, "")) {
            Element cert =
                CertificateConfig.getCertificate(group, "certs", unit);
            log.info("cert==>"+cert);
            if (cert != null) {
                String keyDir = CertificateConfig.getKeyDirectory(cert);
				String csrFile = keyDir + File.separator + unit + ".csr";
                log.info("keyDir==>"+keyDir + " completePath==>"+csrFile);
                if (overwrite) {
                    // generate a new csr
                    generateCertificateSigningRequest(unit, cert);
                }

                if (hasNoErrors()) {
                    // get the file
                    csrFileBytes = downloadFile(csrFile);
                }
            } else {
                addError("error.certmanager.cert.notdefined", new String[] {
                        group, "certs", unit });
            }
            log.info("Ending request");
            endRequest("");
        }
        return csrFileBytes;
    }
    

    /**
     * Generates a certificate signing request file.
     */
    private void generateCertificateSigningRequest(String unit, Element cert) {

        log.info("generating CSR file for [" + unit + "]");
        String managerCmd = CertificateConfig.getManagerCommand(cert, true);
        // replace all white space characters with the string <lpm>
        managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
        String keysDir = CertificateConfig.getKeyDirectory(cert);
        String certDir = CertificateConfig.getCertificateDirectory(cert);
		// Unset statics get per-unit defaults here, and the values stay set afterwards for later
		// requests.
		KEY_LENGTH = getDefaultKeyLength(unit);
        HASH_ALGORITHM = getDefaultHashAlgorithm(unit);
		
		String[] arguments = null;
		LocalProcessManager manager = null;
		 
		log.info("COMMON_NAME==>"+ COMMON_NAME +".");
		
		if(COMMON_NAME ==null)
	   	    
	   	    {
			log.info("Request from CLI");
			
			Utility utility = new Utility();
	   	    String hostName = utility.getLongHostName();
	   	    String cName = hostName;
	   	    String domainName;
	   	    String shortHostName;
	   	    
	   	    // Only these five ECDSA units, compared without case, get a name built from the short
	   	    // host name: short name ucm1 with domain dom-b gives "ucm1-EC.dom-b", and with no
	   	    // domain "ucm1-EC". All other units keep the long host name.
	   	    if(unit.equalsIgnoreCase("CallManager-ECDSA") || unit.equalsIgnoreCase("tomcat-ECDSA") || unit.equalsIgnoreCase("cup-xmpp-ECDSA") || unit.equalsIgnoreCase("cup-xmpp-s2s-ECDSA") || unit.equalsIgnoreCase("cup-ECDSA"))
	   	    {
	   	   
	   	    domainName = utility.getDomainName();
	   	    shortHostName = utility.getShortHostName();
	   	    cName = shortHostName + "-" + "EC";
	   	    
	   	    if (domainName != null && !domainName.isEmpty()) {
    			
	   	    	cName = cName + "." + domainName;		
	   	   
    		} 
	   	    }

	   	    // The CLI branch sends "This-Server" as distribution, the long host name as SAN and
	   	    // "true" as the cli-request flag.
	   	    CERT_MGR_CSR_GEN_CMD = "{0} decode op:csr unit:{1} cert-dir:{2} key-dir:{3} logfile:{4} resultfile:{5} key:{6} algo:{7} distribution:{8} commonname:{9} san:{10} cli-request:{11}"; 
	   	      
	   	    // create arguments
        	arguments =
                new String[] { managerCmd, encode(unit), encode(certDir),
                        encode(keysDir), encode(CERT_MGR_LOG_FILE),
                        encode(CERT_MGR_RESULTS_FILE),encode(KEY_LENGTH), encode(HASH_ALGORITHM), 				encode("This-Server"), encode(cName), encode(hostName), encode("true")};
	   	    
	   	    }
			//request from Centralized GUI
			else
			{
			log.info("Request from UI");

			CERT_MGR_CSR_GEN_CMD = "{0} decode op:csr unit:{1} cert-dir:{2} key-dir:{3} logfile:{4} resultfile:{5} key:{6} algo:{7} distribution:{8} commonname:{9} san:{10} cli-request:{11}"; 
					
			// create arguments
	        arguments =
                new String[] { managerCmd, encode(unit), encode(certDir),
                        encode(keysDir), encode(CERT_MGR_LOG_FILE),
                        encode(CERT_MGR_RESULTS_FILE),encode(KEY_LENGTH), encode(HASH_ALGORITHM), 				encode(DISTRIBUTION_TYPE), encode(COMMON_NAME), encode(SAN), encode("false") };
			// They serve this request alone, so a later one that sets none goes down the command-line path.
			COMMON_NAME = null;
			SAN = null;
			DISTRIBUTION_TYPE = null;
			}
		 log.info("CERT_MGR_CSR_GEN_CMD==>"+CERT_MGR_CSR_GEN_CMD); 
        manager =
                new LocalProcessManager(CERT_MGR_CSR_GEN_CMD, arguments, null, false,
                        false, CERT_MGR_RESULTS_FILE);
        // see if successful
        if (manager.hasNoErrors()) {
            // check for additional information about how the command was processed and send it with
            // the info message
            String additionalInfo = manager.getCmdResultsDescripton();
            if (additionalInfo != null && additionalInfo.length() > 0) {
                addInfo("info.certmanager.ctl.additionalinfo", new String[] {
                        additionalInfo });

            }
        } else {
            addErrors(manager.getErrorMessages());
        }

    }

    /**
     * Imports a certificate to the system
     */
    private void importCertificate(String group, String type, String unit, String certFile,
        String rootFileName, Element cert, String description) {

        log.info("importing [" + certFile + "]");
        String managerCmd = CertificateConfig.getManagerCommand(cert, true);
        // replace all white space characters with the string <lpm>
        managerCmd = managerCmd.replaceAll("\\s", "<lpm>");
        String trustDir = CertificateConfig.getTrustDirectory(cert, group, type);
        String keysDir = CertificateConfig.getKeyDirectory(cert);
        String certDir =
            CertificateConfig.getCertificateDirectory(CertificateConfig
                .getCertificateDirectory(cert), type);

        if (rootFileName != null && rootFileName.length() != 0) {

            // A description read from the file by CertUtil.getDescription overrides the caller's;
            // the fixed "Signed Certificate" applies only when both are empty.
            String descrip = CertUtil.getDescription(certFile);
            if (!"".equals(descrip)) {
                log.info("description field set to purpose of default ca cert" +  descrip);
                description = descrip;
            } else if ( description == null || description.length() ==0) {
                log.info("description field set to default string");
                description = new String("Signed Certificate");
            }

            // create arguments
            String[] arguments =
                { managerCmd, encode(type), encode(unit), encode(certFile),
                        encode(certDir), encode(keysDir), encode(rootFileName),
                        encode(trustDir), encode(CERT_MGR_LOG_FILE),
                        encode(CERT_MGR_RESULTS_FILE), encode(description) };
            // Eleven values fill {0} to {10} of the CA-signed pattern, including the trust
            // directory and root file.
            LocalProcessManager manager =
                new LocalProcessManager(CERT_MGR_IMPORT_CA_SIGNED_CMD, arguments, null, false,
                    false, CERT_MGR_RESULTS_FILE);
            // see if successful
            if (manager.hasErrors()) {
                addErrors(manager.getErrorMessages());
            }
        }

        else if ("trust-certs".equals(type)) {

            // create arguments
        	if (description == null || description.length() ==0) {
                log.info("description field set to default string");
        		description = new String("Trust certificate");
        	}
            // Nine values fill {0} to {8} of the trust pattern; a null or empty description has
            // become "Trust certificate" just above.
            String[] arguments =
                { managerCmd, encode(type), encode(unit), encode(certFile),
                        encode(certDir), encode(keysDir), encode(CERT_MGR_LOG_FILE),
                        encode(CERT_MGR_RESULTS_FILE), encode(description) };

            LocalProcessManager manager =
                new LocalProcessManager(CERT_MGR_IMPORT_TRUST_CERT_CMD, arguments, null, false,
                    false, CERT_MGR_RESULTS_FILE);
            // see if successful
            if (manager.hasErrors()) {
                addErrors(manager.getErrorMessages());
            }

        } else {
            addError("error.certmanager.import.trustonly");
        }
    }

    /**
     * Loads a list of certificate groups
     * 
     * 
     * @return A collection of CertificateGroups
     */
    private ArrayList<CertificateGroup> loadCertificateGroups() {

        log.info("Loading all certificate groups");

        ArrayList<CertificateGroup> certificateGroups = new ArrayList<CertificateGroup>();
        // get all certificates for each type and group
        ArrayList<String> allGroups = (ArrayList<String>)CertificateConfig.getCertificateGroups();

        for (String gr : allGroups ) {

            for ( String ty : (ArrayList<String>)CertificateConfig.getCertificateTypes(gr)) {
                CertificateGroup certificateGroup = new CertificateGroup(gr, ty);
                certificateGroups.add(certificateGroup);
                log.info("Loaded group==>" + gr + "<==>type==>" + ty);
            }
        }

        return certificateGroups;
    }

    /**
     * Loads a map of certificate names to dir names 
     * 
     * 
     * @return A collection of certificates
     */
    private ArrayList<Certificate> loadCertificateNames() {

        log.info("Loading all certificate names");

        ArrayList<Certificate> certificates = new ArrayList<Certificate>();

        // get all certificates for each type and group
        for (CertificateGroup group : loadCertificateGroups()) {
            for (Element el : (ArrayList<Element>)CertificateConfig.getCertificates(group
                .getGroupName(), group.getGroupType())) {
                String certName = el.getNodeName();
                String certDir =
                    CertificateConfig
                        .getCertificateDirectory(CertificateConfig.
                            getCertificateDirectory(el), group.getGroupType());
                certificates.add(new Certificate(certName, "", "", "", certDir, group));
            }
        }

        return certificates;
    }

    /**
     * Loads a list of ECC key names
     * 
     * @return A collection of key names.
     */
    private ArrayList<String> loadECCKeyNames() {

        log.info("Loading all ECC key names");

        ArrayList<String> eccKeyNames = new ArrayList<String>();
        // get all key names
        ArrayList<String> eccKeys = (ArrayList<String>)CertificateConfig.getKeys("key-length-ECC", "key");

        for (String ca : eccKeys) {
            eccKeyNames.add(ca);
        }

        return eccKeyNames;

    }

    /**
     * Loads a list of key names
     * 
     * 
     * @return A collection of key names.
     */
    private ArrayList<String> loadKeyNames() {

        log.info("Loading all key names");

        ArrayList<String> keyNames = new ArrayList<String>();
        // get all key names
        ArrayList<String> allKeys = (ArrayList<String>)CertificateConfig.getKeys("key-length", "key");

        String keyArray[] = new String[2];
        keyArray[0] = null;
        
        // getFIPSMode() returning 1 is the only value treated as FIPS mode here and in
        // loadHashAlgo.
        int fips_mode = SoftwareManager.getInstance().getFIPSMode();
        if (fips_mode == 1) keyArray[0] = "1024";	
 
        for (String ca : allKeys) {
			if(fips_mode == 1 && ca.equals(keyArray[0])) 
				continue;
			else
			keyNames.add(ca);
        }

        return keyNames;
    }

	/**
     * Loads a list of ECC hash names.
     * 
     * @return A collection of algorithm names. 
     */
    private ArrayList<String> loadECCHashAlgo() {

        log.info("Loading all ECC hash names");

        ArrayList<String> hashAlgorithms = new ArrayList<String>();
        // get all algorithm names
        ArrayList<String> hashAlgo = (ArrayList<String>)CertificateConfig.getAlgo("hash-algorithm-ECC", "hash");

        for (String algo : hashAlgo) {
            hashAlgorithms.add(algo);

        }

        log.info("loaded ECC algorithms: " + hashAlgorithms);
        return hashAlgorithms;
    }

    /**
     * Loads a list of hash names.
     * 
     * @return A collection of algorithm names. 
     */
    private ArrayList<String> loadHashAlgo() {

        log.info("Loading all hash names");

        ArrayList<String> hashAlgorithms = new ArrayList<String>();
        // get all algorithm names
        ArrayList<String> hashAlgo = (ArrayList<String>)CertificateConfig.getAlgo("hash-algorithm", "hash");

        String algoArray[] = new String[2];
        algoArray[0] = "SHA1";
        
        int fips_mode = SoftwareManager.getInstance().getFIPSMode();

        for (String algo : hashAlgo) {
			if(fips_mode == 1 && algoArray[0].equals(algo)) 
				continue;
			else
            hashAlgorithms.add(algo);

        }

        log.info("loaded algorithms: " + hashAlgorithms);
        return hashAlgorithms;
    }

    /**
     * Loads a list of distribution names.
     * 
     * @return A collection of distributions names. 
     */
    private ArrayList<String> loadDistributions() {

        log.info("Loading all distributions");

        ArrayList<String> distributions = new ArrayList<String>();
        // get all distribution names
        ArrayList<String> distribution1 = CertificateConfig.getDistributions("distributions", "distribution1");
        ArrayList<String> distribution2 = CertificateConfig.getDistributions("distributions", "distribution2");
        log.info("distribution1==>"+distribution1+"<==>distribution2==>"+distribution2);

        for (String distribution : distribution1) {
            distributions.add(distribution);
        }

        for (String distribution : distribution2) {
            distributions.add(distribution);
        }

        log.info("loaded distributions: " + distributions);
        return distributions;
    }

    /**
     * Public wrapper that returns one configured distribution list as CertificateConfig gives it.
     */
    public ArrayList<String> loadDistributions(String orgAtt, String att1) {

        log.info("Loading all distributions");

        // get all distribution names
        ArrayList<String> distributions = CertificateConfig.getDistributions(orgAtt, att1);

        log.info("loaded distributions: " + distributions);
        return distributions;
    }

    /**
     * Loads the certificates and the csr files from the system.
     * Stores the file locations.
     * 
     * @return A collection of certificates.
     */
    private ArrayList<Certificate> loadCertificatesAndCSRs(String extType) {

        ArrayList<Certificate> certificates = new ArrayList<Certificate>();

        try {
            log.info("Loading all certificates and csrs");

            // Tracks the CSR directories and the certificate files already read, so that
            // a certificate stored in more than one format is only listed once.
            ArrayList<String> processedCSRs = new ArrayList<String>();
            // The key is file name plus canonical path, e.g. "a.pem;/d/a.pem", so two units
            // sharing a directory list each file only once, under the first unit reached.
            Set<String> processedCerts = new HashSet<String>();

            // get all certificates for each type and group
            for (CertificateGroup group : loadCertificateGroups()) {

                for (Element el : (ArrayList<Element>)CertificateConfig.getCertificates(group
                    .getGroupName(), group.getGroupType())) {
                    String certName = el.getNodeName();
                    
                    String certDir = CertificateConfig.getCertificateDirectory(el);
                    // get the pem or der files
                    File[] files =
                        loadCertificateFiles(certName, certDir, group.getGroupType(), extType);
                    // get the csr files
                    String csrDir = CertificateConfig.getKeyDirectory(el);
                    String csrFileName = "";
                    log.info("CertName :"+certName+" CSR Directory is :" + csrDir);
                    File[] csrfiles = loadCSRFiles(certName, csrDir);
                    Certificate cert = null;

                    String certFile = null;
                    String certDescription = "";
                    String certFileName = null;
                    X509Certificate xCert = null;
                    String commonName = null;
                    String issuerDN = null;
                    String csrAlg = null;
                    Date expDate = null;
                    Certificate.DistributionType distributionType = null;
                    // A key directory is read for CSRs only once; when units share it, its CSR is
                    // attributed to the first unit reached. Every .csr file in the directory
                    // counts, since the filter does not look at the unit name.
                    if (!processedCSRs.contains(csrDir)) {
                        // if we have csr file add it first to the object
						

                        if (csrfiles != null) {
                            if (csrfiles.length > 1) {
                                log.info("Appears more than one CSR file is found");
                            }
                            // More than one CSR is only logged and exactly one is listed; none
                            // leaves nothing to list.
                            if (csrfiles.length == 1) {
                                try {
									csrFileName = csrfiles[0].getName();
									String csrFile = csrfiles[0].getCanonicalPath();
									log.debug("CSR File name is :" + csrFileName + " Path==>" + csrFile);
									certFileName = csrFileName;
                                    CSRBean csrBean = loadCSRBeanFromFile(csrFile);
                                    // A null bean from loadCSRBeanFromFile is turned into an
                                    // IOException so the catch below logs it and the unit's
                                    // certificates are still listed.
                                    if (csrBean == null) {
                                        throw new IOException("could not load csr [" + csrFile + "]");
                                    }

                                    commonName = csrBean.getSubjectDN();
                                    issuerDN = "";
                                    // The distribution type comes from the CSR itself through
                                    // CertUtil, the same check isMultiServerCSR makes.
                                    distributionType =(CertUtil.isMultiServerCSR(csrFile)?Certificate.DistributionType.MULTI_SERVER:Certificate.DistributionType.SINGLE_SERVER);

                                    cert = new Certificate(certName, csrFileName, certDescription,certFileName, csrFile, group,
                                        Certificate.Type.CSR, commonName,
                                        issuerDN, expDate, distributionType, csrAlg);
 	
									// Key type is set to RSA, or to EC for EC or ECDSA keys; any
									// other algorithm leaves it unset.
									if (csrBean.getPublicKey().getAlgorithm().equalsIgnoreCase("RSA")) 
										{
										cert.setKeyType("RSA");
										}
									else if (csrBean.getPublicKey().getAlgorithm().equalsIgnoreCase("EC") || csrBean.getPublicKey().getAlgorithm().equalsIgnoreCase("ECDSA")) 
										{
										cert.setKeyType("EC");
										}


                                    certificates.add(cert);

                                } catch (CertMgrException cme) {

                                    log.error("Exception ", cme);

                                } catch (IOException ioe) {

                                    log.error("could not access csr[" + certFileName + "]", ioe);
                                }

                            }
                        }
                        processedCSRs.add(csrDir);

                    }
                    

					X509Certificate xCSR = null;
					String certfileDirectory = null;
					String fileExt=null;
					
					String certDescrip = "";
	                String uName = null;

                    for (int i = 0; i < files.length; i++) {
                        try {
                            // now add all cert files to the object
                            certfileDirectory = files[i].getCanonicalPath();
							// The description file shares the certificate's base name:
							// /d/tomcat.pem is described by /d/tomcat.description, whose first
							// line becomes the description and from which
							// getUnitFromDescriptionFile reads the unit that must equal certName.
							// Without that file the certificate is assigned to certName.
							String cf = files[i].getName();
                       
                            
							if(certfileDirectory.endsWith(".pem") || certfileDirectory.endsWith(".der"))
							{
								String descFile = certfileDirectory.substring(0,certfileDirectory.length()-4)+".description"; 
								File dFile = new File(descFile);
								if(dFile.exists())
								{
									certDescrip = getFirstLineFromFile(descFile);
									uName = getUnitFromDescriptionFile(descFile);
								}
								else
								{
								 certDescrip ="";
								 uName = null;
								}
							}
							uName = (uName !=null)?uName:certName;
                            // Read the certificates only if unit in description matches with certificate name
					    	if(uName.equals(certName)){

								// Add each file name and path only once.
								fileExt =cf+";"+certfileDirectory;
								// Set.add returns false for a key already present, so a repeated
								// file is only logged.
								if(processedCerts.add(fileExt) ){
									// loadCertificateFromFile returns null on failure, so the next
									// line then throws NullPointerException, which the general
									// catch below logs before moving to the next file.
									xCert = loadCertificateFromFile(certfileDirectory);
	                                commonName = xCert.getSubjectX500Principal().getName();
	                                issuerDN = xCert.getIssuerX500Principal().getName();                             
	                                csrAlg =  xCert.getPublicKey().getAlgorithm();
	                                expDate = xCert.getNotAfter();
	                                
	                                distributionType =(CertUtil.isMultiServerCert(certfileDirectory)?Certificate.DistributionType.MULTI_SERVER:Certificate.DistributionType.SINGLE_SERVER);
	                                
									 // csrFileName carries the CSR name found above for this unit,
									 // or "" when none was found or its key directory had already
									 // been read.
									 cert =new Certificate(certName, csrFileName, certDescription, cf, certfileDirectory, group, Certificate.Type.CERTIFICATE, commonName, issuerDN, expDate, distributionType, csrAlg);	
						
								if (xCert.getPublicKey().getAlgorithm().equalsIgnoreCase("RSA")) 
								{
								cert.setKeyType("RSA");
								}
							    else if (xCert.getPublicKey().getAlgorithm().equalsIgnoreCase("EC") || xCert.getPublicKey().getAlgorithm().equalsIgnoreCase("ECDSA")) 
								{
								cert.setKeyType("EC");
								}
								cert.setDescription(certDescrip);
	                                certificates.add(cert);
								}
								else
								{
								log.info("File has already read ==>"+cf+";"+certfileDirectory);
								}
						
                            }//matching of certificate names
                            else
                            	{
                            	log.info("Certificate is not added. Because, unit:"+uName +" does not match with certName:"+certName);
                            	}
                        } catch (CertMgrException cme) {

                        	log.error("Exception while searching for certificates on the file system ",cme);

                    	}catch (IOException ioe) {
                        	
                        	log.error("could not access cert[" + certName + "]",ioe);
                        	// Only I/O failures are reported to the caller through an error;
                        	// certificate parsing failures and other exceptions are only logged.
                        	addError("error.certificatemanager.cert.ioexception", new String[] { certName });
                    	}
						 catch(Exception e)
	         	   	{
	          	  	  log.error("Error Reading the Certficate ["+certName+"], certPath: ["+certfileDirectory+" ]", e);
	       		    }
                       
                    }
                }
            }

        } finally {
            // The finally logs the count even when an exception leaves the loops early, in which
            // case the exception still propagates after the log.
            log.info("Loaded all certificates and csrs==>" + certificates.size());
        }
        return certificates;
    }

    /**
     * Loads the certificates from the system.
     * Stores the file locations.
     * 
     * @return A collection of certificates.
     */
    private ArrayList<Certificate> loadCertificates() {

        log.info("Loading all certificates");

        ArrayList<Certificate> certificates = new ArrayList<Certificate>();

        // get all certificates for each type and group
        for (CertificateGroup group : loadCertificateGroups()) {

            for (Element el : (ArrayList<Element>)CertificateConfig.getCertificates(group.getGroupName(),
                group.getGroupType())) {
                String certName = el.getNodeName();
                String certDir =
                    CertificateConfig.getCertificateDirectory(el);
                // get the pem or der files
                File[] files =
                    loadCertificateFiles(certName, certDir, group.getGroupType());
                // get the csr files
                String csrDir = CertificateConfig.getKeyDirectory(el);
                String csrName = "";
				log.info("CSR Directory is :"+csrDir);
                File[] csrfiles = loadCSRFiles(certName, csrDir);
				if(csrfiles != null)
				{
	                if ( csrfiles.length > 1 ) {
	        			log.info("Appears more than one CSR file is found");
	                } 
				
	                if ( csrfiles.length == 1 ) {
	                    csrName = csrfiles[0].getName();
						log.info("CSR File name is :"+csrName);
	                }
                }
                
				String certDescrip ="";

				String uName = null;

                for (int i = 0; i < files.length; i++) {
                    try {
                        // now add all cert files to the object
                        String certfile = files[i].getCanonicalPath();
						String cf = files[i].getName();

						if(certfile.endsWith(".pem") || certfile.endsWith(".der"))
						{
							// Strips the four-character extension, so /d/a.der looks for
							// /d/a.description; without it the file is kept for certName with an
							// empty description.
							String descFile = certfile.substring(0,certfile.length()-4)+".description"; 
							File dFile = new File(descFile);
							if(dFile.exists())
							{
								certDescrip = getFirstLineFromFile(descFile);
								uName = getUnitFromDescriptionFile(descFile);
							}
							else
							{
							 certDescrip ="";
							 uName = null;
							}
						}

						uName = (uName !=null)?uName:certName;
						
                       //matching of certificate names
					   if(uName.equals(certName)){
						// Only files whose description unit matches, or which have no description
						// file, are listed.
						Certificate cert = new Certificate(certName,
	                            csrName, "", cf, certfile, group);
							cert.setDescription(certDescrip);
	                        certificates.add(cert);

                       }
                    } catch (IOException ioe) {
                        log.error("could not access cert[" + certName + "]", ioe);
                        addError("error.certificatemanager.cert.ioexception", new String[] { certName });
                    }
					
                }
                
            }
        }

        return certificates;
    }

    /**
     * Loads the certificate files from the system.
     * 
     * @param type
     *            certificate / trust
     * @return A collecction of files. 
     */
    private File[] loadCertificateFiles(String certName, String groupName,
        String type) {
        return loadCertificateFiles(certName, groupName, type, null);
    }

    /**
     * Loads the certificate files from the system.
     * 
     * @param type
     *            certificate / trust
     * @return A collection of files. 
     */
    private File[] loadCertificateFiles(String certName, String groupName,
        String type, String extType) {
        File dir =
            new File(CertificateConfig.getCertificateDirectory(groupName,
                type));
        if (extType == null) {
            log.info("loading ["+certName+"] certificates in ["+dir.getAbsolutePath()+"]");
        } else {
            log.info("loading ["+certName+"] certificates in ["+dir.getAbsolutePath()+"] with extension type ["+extType+"]");
        }
        FilenameFilter filterPem = null;

        // CAPF is narrowed to CAPF.pem and CAPF.der, CAPF-trust takes every other certificate file
        // in its directory, and every other unit takes all .pem and .der files.
        if("CAPF".equals(certName)) {
             filterPem = new CertificateFileFilter("CAPF",true, extType);
        }
        
        else if("CAPF-trust".equals(certName))
        {

		 	filterPem = new CertificateFileFilter("CAPF", false,extType);
        }
        else
        {
            filterPem = new CertificateFileFilter(null,true, extType);
        }
        // File.listFiles returns null when the path is not a readable directory.
        File[] files = dir.listFiles(filterPem);

        if (files == null) {
            files = new File[0];
        }

        return files;
    }

    /**
     * Loads the csr files from the system.
     * @param certName
     * @param groupName directory holding the csr files
     * 
     * @return A collection of files. 
     */
    private File[] loadCSRFiles(String certName, String groupName) {
		log.info("CSR Directory in loadCSRFiles is : "+ groupName);
        File dir = new File(groupName);
        log.info("loading ["+certName+"] certificates in ["+dir.getAbsolutePath()+"]");
        // An empty but non-null name with include true accepts every file ending in .csr, so all
        // CSRs in the key directory are returned, not only the unit's.
        FilenameFilter filterCSR = new CSRFileFilter("",true);
        File[] files = dir.listFiles(filterCSR);
        if (files == null) {
            files = new File[0];
        }

        return files;
    }

    /**
     * Filters certificate files.
     * 
     *
     */
    public static class CertificateFileFilter implements FilenameFilter {
        private static Log log = LogFactory
                .getLog(CertificateFileFilter.class);
        private String certName = null;
        private boolean include = false;
        private String extType = null;

        /**
         * 
         * 
         * @param certName
         *            Name of the certificate.
         * @param include
         *            Accept only the files of this certificate; otherwise accept
         *            the other certificate files.
         */
        public CertificateFileFilter(String certName, boolean include) {
            // The two-argument constructor leaves extType null, so the pem and der patterns apply.
            this.certName = certName;
            this.include = include;
        }

		public CertificateFileFilter(String certName, boolean include, String ext) {
			this.certName = certName;
			this.include = include;
			extType = ext;
		}

        @Override
        public boolean accept(File dir, String fileName) {
            boolean result = false;
            int lastPeriod = 0;

            if (certName != null) {

				if(extType == null)
				{
					if (include) {
						// The name is inserted into the regex as given: CAPF gives
						// "(CAPF.pem)|(CAPF.der)", and matches() must cover the whole file name.
						result = fileName.matches("(" + certName + ".pem)|("
						+ certName + ".der)");
					} else {
						result = !fileName.matches("(" + certName + ".pem)|("
		                        + certName + ".der)");

                        // An excluded name still has to end in .pem or .der, so CAPF-trust never
                        // picks up non-certificate files.
                        if (result) {
                            result = fileName.matches("(.*\\.pem$)|(.*\\.der$)");
                        }
					}

					

				}
				else
				{
					if (include) {
						// extType is appended after the name, so ".pem" with CAPF matches exactly
						// "CAPF.pem".
						result = fileName.matches("(" + certName
						+ extType + ")");
					} else {
						result = !fileName.matches("(" + certName	
						+ extType + ")");

                        if (result) {
                            // The backslash makes the first character of extType literal: ".der"
                            // gives the pattern (.*\.der$).
                            result = fileName.matches("(.*\\"	+ extType + "$)");
                        }
					}
				}
            }
			else
			{
				if(extType ==null)
				{
					result = fileName.matches("(.*\\.pem$)|(.*\\.der$)");
				}
				else
				{
					result = fileName.matches("(.*\\"+extType+"$)");
				}
				     
            }
            log.info("[" + dir + File.separator + fileName + "] match is "
                    + result);
            return result;
        }
    }

    /**
     * Filters CSR files.
     * 
     *
     */
    public static class CSRFileFilter implements FilenameFilter {
        private static Log log = LogFactory.getLog(CSRFileFilter.class);
        private String certName = null;
        private boolean include = false;

        /**
         * 
         * @param certName Name of the certificate
         * @param include return all files that match
         */
        CSRFileFilter(String certName, boolean include) {
            this.certName = certName;
            this.include = include;
        }

        @Override
        public boolean accept(File dir, String fileName) {
            boolean result = false;

            if (certName != null) {
                if (include) {
                    result = fileName.endsWith(".csr");
                }
            }else {
                result = fileName.endsWith(".csr");
            }
            log.info("[" + dir + File.separator + fileName + "] match is "
                    + result);
            return result;
        }
    }

    /**
     * Encodes string
     *
     * @param text
     * @return encoded string
     */
    private String encodeString(String text) {
        String s = null;
        try {
			s = URLEncoder.encode(text, "UTF-8");

                } catch (UnsupportedEncodingException use) {
			s = encode(text);
                }
        return s;
    }

 
    /**
     * Encodes string
     *
     * @param text
     * @return encoded string
     */
    public String encode(String text) {
        return URLEncoder.encode(text);
    }

    /**
     * Builds the keystore details of a certificate unit.
     *
     * @return bean
     */
    public synchronized Certificate getCertificate(String type, String group,String unit) {
        log.info("Starting request");
        Certificate certificate = null;
        if (startRequest(0, "")) {
            Element cert =
                    CertificateConfig.getCertificate(group, type, unit);
            String certDir =
                    CertificateConfig.getCertificateDirectory(cert);

            if ("trust-certs".equals(type)) {certDir = CertificateConfig.getCertificateDirectory(certDir, type);}

            String keysDir = CertificateConfig.getKeyDirectory(cert);

			if(type.equalsIgnoreCase("trust-certs"))
			{
				String keystoreTrustName = CertificateConfig.getKeyStoreTrustUnit(cert);

	            if ((keystoreTrustName !=null) && !keystoreTrustName.isEmpty())
					{
					unit = keystoreTrustName;
					}
				log.info("Keystore trust unit is :"+keystoreTrustName);

			}
			if(type.equalsIgnoreCase("certs"))
			{
				String keystoreName = CertificateConfig.getKeyStoreUnit(cert);

	            if ((keystoreName !=null) && !keystoreName.isEmpty())
					{
					unit = keystoreName;
					}
				log.info("Keystore  unit is :"+keystoreName);

			}

            CertificateGroup certificateGroup = new CertificateGroup(group, type);
            certificate = new Certificate(unit, "", "", "", certDir, certificateGroup);
            certificate.setStoreType("PKCS12");
            String storeLocation = certDir + File.separator + unit + ".keystore";
            if (!(new File(storeLocation).exists()))
            {
                storeLocation = new String("");
            }
            certificate.setStoreLocation(storeLocation);
			String storePassword = "";
			try
			{
			// The passphrase file is named after the possibly replaced unit; any read failure is
			// logged and leaves the empty password.
			storePassword = getFirstLineFromFile(keysDir + File.separator + unit + ".passphrase");
			}catch(Exception e)
			{
			log.error("Exception in getting keystore password: "+e);
			}
			if(storePassword == null)
			{
			storePassword = new String("");
			}
            certificate.setStorePassword(storePassword);
            log.info("Ending request");
            endRequest("");
        }
        return certificate;           	  	  
    }

    /**
     * Initializes security provider
     * 
     */
    public static synchronized void initSecurityProvider() {
        Provider[] providers = Security.getProviders();

        for (int i=0; i < providers.length; i++ ) {
            log.info(" Installed Provider " + providers[i].getName());
        }
    }
    
    /**
     * returns the list of units available for exporting PKCS12.
     *
     * @return list of units for which PKCS12 file can be exported
     */
    public List<String> getBulkUnitList() {
    	return BulkOperations.getInstance().getBulkUnitList();
    }

    /**
     * returns the list of files available for the bulk operation.
     *
     * @return list of p12 files
     */
    public Collection<Pkcs12File> getBulkFileList() {
    	log.info("Entering getBulkFileList");
    	Collection certList = new ArrayList<Pkcs12File>();

    	try {
    		Collection bulkCertList = BulkOperations.getInstance().getBulkFileList();

    		Iterator iter = bulkCertList.iterator();

    		while (iter.hasNext()) {
    			Pkcs12File pkcs12CertFile = new Pkcs12File();
    			com.cisco.cpi.certMgmt.util.Pkcs12File origCertFile = null;
    			origCertFile = (com.cisco.cpi.certMgmt.util.Pkcs12File)iter.next();
    			pkcs12CertFile.setClusterName(origCertFile.getClusterName());
    			pkcs12CertFile.setFileName(origCertFile.getFileName());
    			pkcs12CertFile.setType(origCertFile.getType());
    			pkcs12CertFile.setUnit(origCertFile.getUnit());
    			pkcs12CertFile.setDesc(origCertFile.getDesc());
    			
    			certList.add(pkcs12CertFile);
    		}
    	} catch (CertMgrException ex) {
    		log.error(ex.getMessage(), ex);
    		addError("error.bulk.cert.error", new String[] { ex.getMessage() });
    	}

    	log.info("Exiting getBulkFileList::"+certList);
    	return certList;
    }
    
    /**
     * True when BulkOperations offers at least one unit; a failure there yields an empty list and
     * so false, with an error added.
     */
    public boolean canConsolidatePkcs12() {
    	return (!getUnitsForConsolidation().isEmpty());
    }
    
    /**
     * Same test against the units BulkOperations offers for import.
     */
    public boolean canImportPkcs12() {
    	return (!getUnitsForImport().isEmpty());    	
    }

    /**
     * Falls back to an empty list, with bulk.cert.error added, when BulkOperations throws.
     */
    public Collection<String> getUnitsForConsolidation() {
    	Collection<String> units = new ArrayList<String>();
    	try {
    		units = BulkOperations.getInstance().getUnitsForConsolidation();
    	} catch (CertMgrException ex) {
    		log.error(ex.getMessage(), ex);
    		addError("error.bulk.cert.error", new String[] { ex.getMessage() });
    	}   	
    	return units;    	    	 	
    }
    
    public Collection<String> getUnitsForImport() {
    	Collection<String> units = new ArrayList<String>();
    	try {
    		units = BulkOperations.getInstance().getUnitsForImport();
    	} catch (CertMgrException ex) {
    		log.error(ex.getMessage(), ex);
    		addError("error.bulk.cert.error", new String[] { ex.getMessage() });
    	}   	
    	return units;    	
    }
    
    /**
     * Exports the unit's PKCS12 material through the bulk command, passing the primary host name
     * as pubhostname. The returned message is the same whatever happened, so success has to be
     * read from this manager's errors.
     */
    public final String exportBulkCert(String unit) {
       String pubHostName = ClusterManager.getInstance().getPrimaryHostname();
       String msg = "The certificates are exported successfully";
       log.info("pubHostName ::" + pubHostName);
       try {
	           if (startRequest()) {
		           String mgrCmd = CertificateConfig.getBulkCommand();
		           // As in the per-unit commands, whitespace in the bulk command becomes <lpm>;
		           // together with the encoded values, no value placed in the pattern holds a raw
		           // space.
		           mgrCmd = mgrCmd.replaceAll("\\s", "<lpm>");
		           String[] arguments =
		                new String[] { mgrCmd, encodeString(unit), encodeString(pubHostName), encodeString(CERT_MGR_RESULTS_FILE)};
	
		           LocalProcessManager manager =
		                new LocalProcessManager(CERT_MGR_BULK_EXP_CM, arguments, null, false,
		                    false, CERT_MGR_RESULTS_FILE);
		           // see if successful
		           if (manager.hasErrors()) {
		              addErrors(manager.getErrorMessages());
		           }
	           }
       } finally {
	           endRequest();
        }
        return msg;
	}
    
    /**
     * Runs the consolidate operation, sending type in the unit slot; like exportBulkCert it
     * returns the success text in every case.
     */
    public String exportMasterCert(String type) {
    	String msg = "The certificates are consolidated successfully";
    	try {
    		if (startRequest()) {
    			String mgrCmd = CertificateConfig.getBulkCommand();
    			mgrCmd = mgrCmd.replaceAll("\\s", "<lpm>");
    			String[] arguments=new String[] { mgrCmd, encodeString(type), encodeString(CERT_MGR_RESULTS_FILE)};
	
    			LocalProcessManager manager=new LocalProcessManager(CERT_MGR_BULK_CONSOL_CM, arguments, null, false,
	                    false, CERT_MGR_RESULTS_FILE);
    			if (manager.hasErrors()) {
    				addErrors(manager.getErrorMessages());
    			}
    		}
    	} finally {
	           endRequest();
        }
        return msg;
	}
    
    /**
     * Runs the bulk import for a unit; failures surface only as errors, never in the returned
     * text.
     */
    public final String importBulkCert(String unit) {
    	String msg = "The certificates are imported successfully";
    	try {
    		if (startRequest()) {
    			String bulkCommand = CertificateConfig.getBulkCommand();
    			bulkCommand = bulkCommand.replaceAll("\\s", "<lpm>");
    			String[] arguments =
    				new String[] { bulkCommand, encodeString(unit), encodeString(CERT_MGR_RESULTS_FILE) };
    			LocalProcessManager manager =
    				new LocalProcessManager(CERT_MGR_BULK_IMP_CM, arguments, null, false, false, CERT_MGR_RESULTS_FILE);
    			if (manager.hasErrors()) {
    				addErrors(manager.getErrorMessages());
    			}
    		}
    	} finally {
    		endRequest();
    	}
    	return msg;
	}
    
    /**
     * Stores the SFTP target for bulk files by running the sftp operation. The password is passed
     * through CCMEncryption.encryptPasswordHex before URL-encoding; any exception, including one
     * from encryption, ends in one generic bulk.cert.error.
     */
    public void setSftpConfig(SftpInf sftpInfo) {
    	try {    		
    		if (startRequest()) {
		       String bulkCommand = CertificateConfig.getBulkCommand();
		       log.info(sftpInfo.getSftpString());
		       bulkCommand = bulkCommand.replaceAll("\\s", "<lpm>");
		       String[] arguments = new String[] { bulkCommand, encodeString(sftpInfo.getIpAddr()), 
		    		                               				encodeString(sftpInfo.getPort()),
		                                                                encodeString( sftpInfo.getUserId()),
		                                                                encodeString((new CCMEncryption()).encryptPasswordHex(sftpInfo.getPasswd())),
		                                                                encodeString(sftpInfo.getRemoteDir()),		                                                  
		                                                                encodeString(CERT_MGR_RESULTS_FILE)
		       };
    		   log.info("using command ::"+CERT_MGR_BULK_SFTP_CM);
		       LocalProcessManager manager =
		                new LocalProcessManager(CERT_MGR_BULK_SFTP_CM, arguments, null, false, false, CERT_MGR_RESULTS_FILE);
    		   if (manager.hasErrors()) {
    			   log.info("Adding errors::"+manager.getErrorMessages());
    			   addErrors(manager.getErrorMessages());
    		   }
    		}
    	} catch (Exception ex) {
    		log.error(ex.getMessage(), ex);
    		addError("error.bulk.cert.error", new String[] { "Failed to store the sftp information." });
    	} finally {
    		endRequest();
    	}
    }

    /**
     * Returns null when the request is refused, no SFTP settings exist, or reading them fails;
     * failures also add bulk.cert.error.
     */
    public SftpInf getSftpConfig() {
    	log.info("Entering getSftpConfig");
    	SftpInf newSftpInf = null;
    	try {
    		if (startRequest()) {
    			SftpConfig sftpConf = BulkOperations.getInstance().getSftpConfig();

    			if (null != sftpConf) {
    				newSftpInf = new SftpInf();
    				newSftpInf.setIpAddr(sftpConf.getIpAddr());
    				newSftpInf.setPort(sftpConf.getPort());
    				newSftpInf.setUserId(sftpConf.getUserId());
    				newSftpInf.setPasswd(sftpConf.getPasswd());
    				newSftpInf.setRemoteDir(sftpConf.getRemoteDir());
    			}
    		}
    	} catch (CertMgrException ex) {
    		addError("error.bulk.cert.error", new String[] { ex.getMessage() });
    		log.error(ex.getMessage(), ex);
    	} catch (Exception ex) {
    		addError("error.bulk.cert.error", new String[] { "Failed to fetcht the sftp information" });
    		log.error(ex.getMessage(), ex);
    	} finally {
    		endRequest();
    	}
    	log.info("Exiting getSftpConfig");
    	return newSftpInf;
    }
    
    /**
     * Returns the certificate CertUtil.validatePemCerts gives for the PEM text, or null for null
     * input or when validation throws; the exception is only logged, so callers must treat null as
     * failure.
     */
    public synchronized X509Certificate validateCACerts(String chainCertificate )
    {
        X509Certificate intermediateCert = null;
        try {
               log.info("Entered validateCACerts");
               log.info("the certstring is ::"+chainCertificate);
               if(null!=chainCertificate){
            	   
                  intermediateCert = CertUtil.validatePemCerts(chainCertificate);
               }
        } catch(Exception e) {
               log.error(e.getMessage(), e);
               log.debug("Certificate chain validation failed");
        }
        log.info("returning intermediate cert ::"+intermediateCert);
        return intermediateCert;
    }
    
    /**
     * Calls API CertDBAction.updateHostNameInCertDbTables to update tables
     * with old and new hostname
     *
     * @param oldHostName old Hostname
     * @param newHostName new Hostname
     */
    public static void updateHostNameInCertDbTables(String oldHostName, String newHostName) {
        log.info("IN -- CertificateManager.java - updateHostNameInCertDbTables(oldHostname, newHostname) - ");

        log.debug("OldHostname=" + oldHostName + "," + "NewHostname=" + newHostName);

        try {
            CertDBAction.updateHostNameInCertDbTables(oldHostName, newHostName);

        } catch (Exception e) {

            log.error("Error while updating Hostname in certDbTables.", e);
        }

        log.info("OUT -- CertificateManager.java - updateHostNameInCertDbTables - ");

    }

    /**
     * Calls API CertDBAction.updateIpInCertDbTables to update tables
     * with old and new IpAddress
     *
     * @param oldIpAddr old IpAddr
     * @param newIpAddr new IpAddr
     */
    public static void updateIpInCertDbTables(String oldIpAddr, String newIpAddr) {
        log.info("IN -- CertificateManager.java - updateIpInCertDbTables(oldIpAddr, newIpAddr) - ");

        log.debug("OldIpAddr=" + oldIpAddr + "," + "NewIpAddr=" + newIpAddr);
        try {
            CertDBAction.updateIpInCertDbTables(oldIpAddr, newIpAddr);

        } catch (Exception e) {

            log.error("Error while updating IPAddress in certDbTables.", e);
        }

        log.info("OUT -- CertificateManager.java - updateIpInCertDbTables - ");

    }

	/**
	 * Returns the certs directory for a given unit
	 * @param unit
	 * @return String certDir
	 */
    public String getCertsDirectory(String unit)
    {
        String certDir = "";
        
    	Element cert =
            CertificateConfig.getCertificate(getGroupFromUnit(unit), "certs", unit);
    	certDir = CertificateConfig.getCertificateDirectory(cert);
   	
    	return certDir;	
    }

	/**
	 * Returns the trust-certs directory for a given unit
	 * @param unit
	 * @return String trustcertDir
	 */
    public String getTrustCertsDirectory(String unit)
    {
        String trustcertDir = "";
        
    	Element cert =
            CertificateConfig.getCertificate(getGroupFromUnit(unit), "trust-certs", CertUtil.getTrustUnit(unit));
    	trustcertDir = CertificateConfig.getCertificateDirectory(cert);

    	return trustcertDir;	
    }

	/**
	 * Returns the keys directory for a given unit
	 * @param unit
	 * @return String keyDir
	 */
    public String getKeysDirectory(String unit)
    {
        String keyDir = "";
        
    	Element cert =
            CertificateConfig.getCertificate(getGroupFromUnit(unit), "certs", unit);
    	keyDir = CertificateConfig.getKeyDirectory(cert);
    	
    	return keyDir;
    }

	/**
	 * Returns the node list for a given certName
	 * @param certName
	 * @return Set<String> nodeList
	 */
    public HashSet<String> getNodeListBasedOnCertName(String certName)
    {
        Utility utility = new Utility();
        HashSet<String> nodelist = new HashSet<String>();
        // Node list for tomcat certs
		if (certName.toLowerCase().startsWith("tomcat".toLowerCase())) {
            nodelist = utility.getClusterInformation();
        }
	    // Node list for Call Manager certs
        else if(certName.toLowerCase().startsWith("CallManager".toLowerCase())) {
	        nodelist = utility.getClusterInformation("CallManager".toLowerCase());
	    }
	    // Node list for CUP certs
	    else if(certName.toLowerCase().startsWith("cup")) {
	        nodelist = utility.getClusterInformation("cups");
        }

		return nodelist;

    }

    /**
    * Method loads certificate from specified path
    * 
    * @param String certificate path
    * @return X509Certificate certificate instance
    */
   public synchronized X509Certificate loadCertificateFromFile(String certPath) 
   {
	   X509Certificate certificate = null;
	   try {
			   certificate = CertUtil.loadCertFromFile(certPath);
		   
       } catch(Exception e) {
		   log.error("Exception", e);
	   }
       return certificate;
   }

   /**
    * Method return certificate SAN
    * 
    * @param X509Certificate certificate instance
    * @return certSAN
    */
   public synchronized String[] getCertificateSAN(X509Certificate cert) 
   {
	   String[] certSAN = null;
       try {
	       certSAN = CertUtil.getDNSSubjectAlts(cert);

       } catch(Exception e) {
		   log.error("Exception", e);
	   }
	   return certSAN;
   }
  
   /**
    * Method returns the distribution type
    * 
    * @param X509Certificate certificate instance
    * @return distributionType
    */
   public synchronized String getDistributionType(X509Certificate cert) 
   {
	   String distributionType = SINGLE_SERVER;
       String[] certSAN = CertUtil.getDNSSubjectAlts(cert);
	   String[] clusterInfo = Util.getClusterInfo();
	   
	   if ( (certSAN !=null) && (clusterInfo !=null)) {
           @SuppressWarnings("unchecked")
		Set<String> commonList = Util.getCommonList(certSAN, clusterInfo);
		   if ( (commonList != null) && !(commonList.isEmpty()) ) {
			   if (commonList.size() > 1) {
				   distributionType = MULTISERVER;
			   }
		   }			     
	   }

	   return distributionType;
   }

   /**
    * Create certificate chain (from leaf to root cert) of the given certificate
    * 
    * @param certificate unit name
    * @return certificateChain
    */
   public String createCertificateChain(String unit) 
   {
	   log.info("Building complete certificate chain for " + unit);
	   
	   String certDir = getCertsDirectory(unit);
	   String trustCertDir = getTrustCertsDirectory(unit);
	   String certificateChain = CertUtil.convertFileToString( certDir + ".pem");

	   log.info("Reading leaf certificate for the chain from certificate directory: " + certDir);
       log.info("Reading signing certificates for the chain from trust directory: " + trustCertDir);


	   try {
		       X509Certificate cert = CertUtil.loadCertFromFile(certDir + ".pem");
		         
		       boolean verifyChain = true;
			   // LinkedHashSet keeps first-seen order and ignores repeats: for a leaf signed by
			   // IntCA, IntCA signed by Root and Root self-signed, the set becomes [IntCA file,
			   // Root file] because Root's own issuer name adds nothing new, giving leaf, IntCA,
			   // Root.
			   LinkedHashSet<String> signingCertsSet = new LinkedHashSet();
		       while( verifyChain == true ) {

		               // Get issuer name.
		               String issuerfullname = cert.getIssuerDN().getName();

				       log.info("Adding trust certificate " + issuerfullname + " to the certificate chain");
			           String PEMfile = CertUtil.genCertFileName(issuerfullname, CryptoConstant.KeyFormat.PEM.toString());
					   signingCertsSet.add(PEMfile);
	                  
		               String certPath = null;
		     	       // Check if issuer and subject are same (signer self signed certificate)
		     	       // stop the loop if signer certificate is found
		    	       if( cert.getSubjectDN().getName().equals(cert.getIssuerDN().getName()) ) {

		    	           // verifyChain is always true inside the loop, so this sets it to false,
		    	           // and continue then ends the while.
		    	           verifyChain = (verifyChain == false ? true : false);
					       log.info("Root signing certificate found, certificate chain complete");
		    	           continue;
		               } else {
		    	           issuerfullname = cert.getIssuerDN().getName();
			               String issuerFileName = CertUtil.genCertFileName(issuerfullname, CryptoConstant.KeyFormat.PEM.toString());
				           File trustCertsDirectory = new File(trustCertDir);
		       		       File file = new File(trustCertsDirectory, issuerFileName);		               		    	            
		       		       if (file.exists()) {		    	            	   
		       	               certPath = file.getAbsolutePath();		    	            	        	               
		       	               // The loaded signer becomes cert, so the next pass looks at its
		       	               // issuer.
		       	               cert = CertUtil.loadCertFromFile(certPath);
		    	            
		       		       } else { 

		    	               verifyChain = (verifyChain == false ? true : false);
		    	               certPath = file.getAbsolutePath();
					           log.info("Unable to find signing certificate: CN: " + issuerfullname + " at " + certPath);
		       		       }
                   }
               }
		       Iterator it = signingCertsSet.iterator();
			   while (it.hasNext()) {
			          String certPath =  (String)it.next();
				      // Each signer is read from the trust directory in the set's order and
				      // appended after the leaf.
				      certificateChain = certificateChain +
				                         CertUtil.convertFileToString(trustCertDir + "/" + certPath);
			   }

	   }  catch(Exception e) {

			   log.error(e.getMessage(), e);
		}

		log.info("Built the certificate chain:"+ certificateChain);
		return certificateChain;
	}

	/**
	 * Method loads a single csr and returns a populated csrBean
	 * 
	 * @param String csrFilePath
	 * @return CSRBean csrBean
	 */
	public synchronized CSRBean loadCSRBeanFromFile(String csrFilePath) 
	{
		CSRBean csrBean = null;	        
		try {
				log.info("IN loadCSRBeanFromFile(String) -- Filepath==>"+csrFilePath);
		        csrBean = CertUtil.loadPkcs10Request(csrFilePath);
				log.debug("CSRBean==>"+csrBean);
		        log.info("OUT loadCSRBeanFromFile(String) --");
			
        } catch(Exception e) {
			    log.error("Exception", e);
		}
        return csrBean;
    }
	/**
	 * Interprets key usage extension supplied as boolean flags
	 *
	 * @param csrString
	 * @param keyUsagearray boolean flags
	 * @return modified csr String
	 */
	public String displayKeyUsageExtension(String csrString , boolean[] keyUsagearray)
    {
        String[] keyUsage ={"digitalSignature","nonRepudiation","keyEncipherment","dataEncipherment","keyAgreement","keyCertSign","cRLSign","encipherOnly","decipherOnly"};

		String value ="";
		String key= "";
        for (int i = 0; i<keyUsagearray.length; i++)
			{
			if(keyUsagearray[i]){
				key = key+keyUsage[i]+", ";
            	               }		
                value = value+keyUsagearray[i]+", ";
						
	    }


	if(csrString.contains(value)){

			csrString = csrString.replace(value, key);
		}

		return csrString;

	}


	/**
	 * Method returns csr text
	 * 
	 * @param String csrFilePath
	 * @return csrText
	 */
	public synchronized String getCSRText(String csrFilePath) 
	{
		String csrText = null;	        
		CSRBean csrBean = null;
		String subjectDN = null;
        String subjectdn = null;
	        
		try {
			        log.info("IN getCSRText(String) -- Filepath==>"+csrFilePath);
					csrBean = CertUtil.loadPkcs10Request(csrFilePath);
					log.info("New code -");
				   csrText = csrBean.toString();
                subjectdn =csrText;
                   if(csrText.contains("\"")) {
                    subjectdn = csrText.replace("\"", "");
                   } 
                   if(subjectdn.contains("\\")) {
	               // The replace target is two backslash characters, so a\\b becomes a\b; the
	               // check above only looks for one.
	               subjectdn = subjectdn.replace("\\\\", "\\");
	               } 
	               log.info("subject DN after replace of quotes and slash"+subjectdn);
	               
	                log.info("CSR string frmat:"+subjectdn);
				   csrText = displayKeyUsageExtension(subjectdn, csrBean.getKeyUsage());
					
					log.debug("CSR in Text format==>"+csrText);
			        log.info("OUT getCSRText(String) --");
        } catch(Exception e) {
			    log.error("Exception", e);
		}
        return csrText;
    }
    
    
	/**
	 * Method returns csr subject DN
	 * 
	 * @param String csrFilePath
	 * @return subjectDn
	 */
	public synchronized String getCSRSubjectDN(String csrFilePath) 
	{
		CSRBean csrBean = null;
		String subjectDN = null;
		
		try {
	               csrBean = loadCSRBeanFromFile(csrFilePath);
				   subjectDN = csrBean.getSubjectDN();
				   
        } catch(Exception e) {
			    log.error("Exception", e);
		}
        return subjectDN;        
	}
	
	/**
	 * Method gets CN from DN
	 * 
	 * @param String DN
	 * @return String CN
	 */
	public synchronized String getCNFromDN(String subDN) 
	{
		String cn = null;
		
		try {
	               cn = CertUtil.getCertSubjCN(subDN);
           } catch(Exception e) {
			    log.error("Exception", e);
		}
        return cn;
	}
	
	/**
	 * Method returns the certificate tranfer nodes for a csr
	 * 
	 * @param String csrunit
	 * @return set of push cert node
	 */
	public synchronized HashSet<String> getPushCertificateTransferNodes(String unit) 
	{
	   HashSet<String> pushCertNodes = null;
		try {
	               String completePath = getKeysDirectory(unit) + File.separator+unit + ".csr";
				   log.info("CSR completePath==>"+completePath);
				 pushCertNodes = CertUtil.getCertificateTransferNodes(completePath);
				log.info("Certificate transfer nodes==>"+pushCertNodes);

        } catch(Exception e) {
			    log.error("Exception", e);
		}
        return pushCertNodes;
	}
	
	/**
	 * Method returns hash algo based on the keysize
	 * 
	 * @param String keysize
	 * @return list of hash alog
	 */
	public ArrayList<String> getSupportedHashAlgo(String keysize) 
	{
		ArrayList<String> eccHashAlgorithms = new ArrayList<String>();
		String algo = null;
		int keySizeNb;
		int algoNb;
        ArrayList<String> eccHashAlgo = getECCHashAlgo();

		if (null != keysize) {
			for (String item : eccHashAlgo) {
				algo = item.substring(3/*SHA*/);
				algoNb = Integer.parseInt(algo);
				keySizeNb = Integer.parseInt(keysize);
				if (algoNb < keySizeNb) {
					continue;
				} else {
					eccHashAlgorithms.add(item);
				}
			}
             // Special case 521 key size has SHA512 with it      		
			if (keysize.equalsIgnoreCase("521")) {
				// For 521 no name passes the filter unless one has 521 or more, so the third
				// configured entry is added; with fewer than three entries get(2) throws
				// IndexOutOfBoundsException.
				eccHashAlgorithms.add(eccHashAlgo.get(2));
			}
             // If the curve size is not specified list all the hash algo 
		} else {
			eccHashAlgorithms = eccHashAlgo;
		}
		
		return eccHashAlgorithms;
	}	

	/**
	 * Method returns default keysize
	 * 
	 * @param unit
	 * @return keysize
	 */
	public String getDefaultKeyLength(String unit)
	{
		if (KEY_LENGTH == null || KEY_LENGTH.isEmpty())
		{
			log.info("Setting default values for keylength ");
			if (unit.toLowerCase().contains("ecdsa")) {
				KEY_LENGTH = "384";
			} else {
				KEY_LENGTH = "2048";
			}
		}
		return KEY_LENGTH;
	}

	/**
     * Method returns the default hash algorithm
	 * 
	 * @param unit
	 * @return hash algo
	 */
	public String getDefaultHashAlgorithm(String unit)
	{
		if (HASH_ALGORITHM == null || HASH_ALGORITHM.isEmpty())
		{
			log.info("Setting default values for hash algorithm ");
			if (unit.toLowerCase().contains("ecdsa")) {
				HASH_ALGORITHM = "SHA384";
			} else {
			    HASH_ALGORITHM = "SHA256";
			}				
		}
		return HASH_ALGORITHM;
	}
}
