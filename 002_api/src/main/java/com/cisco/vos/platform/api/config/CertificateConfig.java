package com.cisco.vos.platform.api.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Static facade over the common.util CertificateConfig of the same name. Every public method
 * forwards its arguments unchanged and returns that class's result, so behaviour on null or
 * missing entries is whatever the util class does.
 */
public class CertificateConfig extends DomHelper {
	public static final String ENV_BASEDIR = "INSTALLBASEDIR"; //$NON-NLS-1$
	public static final String LINUX_BASEDIR = "/usr/local"; //$NON-NLS-1$
	/**
	 * Platform line separator, read once at class load: "\n" on Linux, "\r\n" on Windows.
	 */
	public static final String newLine = System.getProperty("line.separator"); //$NON-NLS-1$
	
	private static Log log = LogFactory.getLog(CertificateConfig.class);
	protected static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	
	// Configuration file key
	private static final String KEY_CERT_CONFIG_FILE = "cert.config"; //$NON-NLS-1$

	// Certificate configuration file
	private static String cert_config_file;

	/**
	 * It is not read in this class; getProperty logs and returns the value from the util class.
	 */
	public static Properties cfgProps;

	// Elements and attributes in the certificate API configuration file
	private static final String CERTIFICATE_TRUST_LIST = "ctl-dir"; //$NON-NLS-1$
	private static final String COMMON_MANAGER_COMMAND = "common-exec"; //$NON-NLS-1$
	private static final String BULK_MANAGER_COMMAND = "bulk-exec"; //$NON-NLS-1$
	private static final String CERTIFICATE_KEYSTORETRUST_UNIT = "keystoretrust-unit"; //$NON-NLS-1$
	private static final String CERTIFICATE_KEYSTORE_UNIT = "keystore-unit"; //$NON-NLS-1$
	private static final String LOG = "log"; //$NON-NLS-1$
	private static final String CERTIFICATE_MANAGEMENT_ROOT = "cert-mngt"; //$NON-NLS-1$
	private static final String CERTIFICATE_MANAGER_LOG = "certmgmt"; //$NON-NLS-1$
	private static final String CERTIFICATE_MONITOR_LOG = "certmonitor"; //$NON-NLS-1$
	private static final String GROUP_PREFIX = "product-"; //$NON-NLS-1$
	private static final String CERTIFICATE_DIR = "dir"; //$NON-NLS-1$
	private static final String KEY_DIR = "key-dir"; //$NON-NLS-1$
	private static final String TRUST_NAME = "trust-name"; //$NON-NLS-1$
	private static final String MANAGER_COMMAND = "bk-exec"; //$NON-NLS-1$

    /**
     * Retrieve get certificate manager log.
     * @return String
     */
    public static String getCertificateManagerLog() {
        return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateManagerLog();
    }
    
    /**
     *  Retrieve the certificate monitor log.
     * @return String
     */
    public static String getCertificateMonitorLog()
    {
        return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateMonitorLog();
    }

    /**
     * Retrive the certificate trust list.
     * @return String
     */
	public static String getCertificateTrustList() {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateTrustList();
	}

	/**
	 *  Retrieve the common manager command.
	 * @return String
	 */
	public static String getCommonManagerCommand() {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCommonManagerCommand();
	}

	/**
	 *  Retrieve the certificate groups.
	 * @return ArrayList<String>
	 */
    public static ArrayList<String> getCertificateGroups() {
        return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateGroups();
    }

    /**
     *  Retrieve the certificate types.
     * @param group String
     * @return ArrayList<String>
     */
	public static ArrayList<String> getCertificateTypes(String group) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateTypes(group);
	}

	/**
	 * Retrieve certificates.
	 * @param group - String
	 * @param type - String
	 * @return ArrayList<Element>
	 */
	public static ArrayList<Element> getCertificates(String group, String type) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCertificates(group, type);
	}

	/**
	 * Retrieve certificate.
	 * @param group - String
	 * @param type - String
	 * @param name - String
	 * @return Element
	 */
	public static Element getCertificate(String group, String type,
			String name) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCertificate(group, type, name);
	}

	/**
	 * Retrieve certificate directory.
	 * @param certificateTypeElement - Element
	 * @return String
	 */
	public static String getCertificateDirectory(Element certificateTypeElement) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateDirectory(certificateTypeElement);
	}

	/**
	 * Retrieve key directory.
	 * @param certificateTypeElement - Element
	 * @return String
	 */
	public static String getKeyDirectory(Element certificateTypeElement) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getKeyDirectory(certificateTypeElement);
	}

	/**
	 * Retrieve keystore trust unit.
	 * @param certificateTypeElement - Element
	 * @return String
	 */
	public static String getKeyStoreTrustUnit(Element certificateTypeElement) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getKeyStoreTrustUnit(certificateTypeElement);
	}

	/**
	 *  Retrieve keystore unit.
	 * @param certificateTypeElement - Element
	 * @return String
	 */
	public static String getKeyStoreUnit(Element certificateTypeElement) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getKeyStoreUnit(certificateTypeElement);
	}

	/**
	 *  Retrieve TrustName.
	 * @param certificateTypeElement - Element
	 * @return String
	 */
	public static String getTrustName(Element certificateTypeElement) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getTrustName(certificateTypeElement);
	}

	/**
	 * Retrieve manager command.
	 * @param certificateTypeElement - Element
	 * @param isUpload - boolean
	 * @return String
	 */
	public static String getManagerCommand(Element certificateTypeElement, boolean isUpload) {
	    // isUpload is passed through unchanged. Which command string comes back for true or false
	    // is decided by the util class.
	    return com.cisco.vos.platform.common.util.CertificateConfig.getManagerCommand(certificateTypeElement, isUpload);
	}

	/**
	 * Retrieve certificate directory.
	 * @param certificateGroup - String
	 * @param certificateType - String
	 * @return String
	 */
	public static String getCertificateDirectory(String certificateGroup,
			String certificateType) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateDirectory(certificateGroup, certificateType);
	}

	/**
	 * get trust directory of certificate group
	 * 
	 * @param certificateTypeElement
	 * @param certificateGroup
	 * @param certificateType
	 * @return trust directory
	 */
	public static String getTrustDirectory(Element certificateTypeElement,
			String certificateGroup, String certificateType) {
	    // The element and the group and type names are all forwarded as given; none is checked
	    // here.
	    return com.cisco.vos.platform.common.util.CertificateConfig.getTrustDirectory(certificateTypeElement, certificateGroup, certificateType);
	}

	/**
	 * get certificate's prepareFileName of certificate type
	 * 
	 * @param certificateTypeElement
	 * @param prepareFileName
	 * @return certificate's file name
	 */
	public static String getCertificateFilename(Element certificateTypeElement,
			String prepareFileName) {
	    return com.cisco.vos.platform.common.util.CertificateConfig.getCertificateFilename(certificateTypeElement, prepareFileName);
	}


	/**
	 * Looks up a configuration value by key. The log line prints "****" for any non-null value and
	 * "null" when the util class has no entry, so the key name always appears in the log but the value
	 * never does.
	 */
	public static String getProperty(String key){
		// values may be secrets (e.g. the default passphrase), so only log whether one is set
		String value = com.cisco.vos.platform.common.util.CertificateConfig.getProperty(key);
		log.info(key+ " = " + (value == null ? null : "****")); //$NON-NLS-1$ //$NON-NLS-2$
		// The returned value comes from the util class.
		return value;
	}
	
	/**
	 * Loads the util class's properties; cfgProps in this class is not assigned here.
	 */
	public static void loadProperties(){
		com.cisco.vos.platform.common.util.CertificateConfig.loadProperties();
	}
    /**
     * @param fileName
     * @param buffer
     * @throws IOException
     */
    public static void createFile(String fileName,byte buffer[]) throws IOException{
    	// The buffer is forwarded as is, and any IOException from the util class propagates to the
    	// caller.
    	com.cisco.vos.platform.common.util.CertificateConfig.createFile(fileName, buffer);
    }
    public static void makeDir(String path){
    	com.cisco.vos.platform.common.util.CertificateConfig.makeDir(path);
    }
    
    public static String getDefaultPassphrase() {
        // Goes through getProperty rather than the util class directly, so the lookup is logged
        // with its value masked.
        return CertificateConfig.getProperty("cert.bulk.default.pwd");
    }
    
    public static String makeIpAddress(String ipAddress){
    	// The address string is forwarded unchanged; any format handling lies in the util class.
    	return com.cisco.vos.platform.common.util.CertificateConfig.makeIpAddress(ipAddress);
    }
}
