/*
 * Holds the data for one certificate on top of the file fields it inherits from PlatformFile: a
 * certificate name, a root certificate string, an optional description, the CertificateGroup it
 * belongs to, and the type, location and password of the key store that holds it. Values are only
 * stored and read back, with no checks. The short constructor passes each argument through its
 * setter, so it logs the same way later setter calls do. The public *_KEY strings are fixed
 * identifiers that this class never reads itself.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Certificate Class
 * 
 * A Certificate Class represents a Certificate file and information related to it including the path
 * where the Certificate file is located and Certificate Group (CERTS or TRUST-CERTS).
 */
public class Certificate extends PlatformFile {
	/**
	 * Shared by all instances; the root certificate, certificate name and description setters
	 * write each new value here at info level.
	 */
	private static Log log = LogFactory.getLog(Certificate.class);
	
	/**
	 * Starts as an empty string rather than null, but the setter stores null unchanged if given
	 * it.
	 */
	private String rootCertificate = "";
	public static final String ROOT_CERTIFICATE_KEY = "certificate.root.certificate";	
	
	private String certificateName = "";
	public static final String CERTIFICATE_NAME_KEY = "certificate.name";

	/**
	 * Stays null after the default constructor until set; the group's isCertGroup and
	 * isTrustCertGroup tell which kind of group this certificate is in.
	 */
	private CertificateGroup certificateGroup = null;
	
	/**
	 * Unlike the other string fields, this one starts as null, so callers reading it before
	 * setDescription must handle null.
	 */
	private String description = null;
	public static final String CERTIFICATE_DESCRIPTION_KEY = "certificate.description";

	public static final String CERTIFICATE_STORE_PATH_KEY = "certificate.store.path";
	public static final String CERTIFICATE_STORE_PASSWORD_KEY = "certificate.store.password";
	public static final String CERTIFICATE_STORE_TYPE_KEY = "certificate.store.type";


	/**
	 * Store Type (JKS, PKCS12, etc)
	 */
	private String storeType = "PKCS12";
	
	/**
	 * Location of the Store
	 */
	private String storeLocation = "";
	
	/**
	 * Password used to protect the Store
	 */
	private String storePassword = "";

	/**
	 * The storeType default equals this constant; setStoreType compares against neither constant
	 * and keeps any string it is given.
	 */
	public static final String STORE_TYPE_PKCS12 = "PKCS12";
	public static final String STORE_TYPE_JKS = "JKS";
	
	//***** default Constructor *****
	public Certificate() {
		super();
	}

	//***** short Constructor *****
	public Certificate(String certificateName, String rootCertificate, String name, String path, CertificateGroup certificateGroup) {
		this.setCertificateName(certificateName);
		this.setRootCertificate(rootCertificate);
		this.setName(name);
		this.setPath(path);
		this.setCertificateGroup(certificateGroup);
	}
	
	//***** getRootCertificate *****
	public String getRootCertificate() {
		return rootCertificate;
	}

	//***** setRootCertificate *****
	public void setRootCertificate(String rootCertificate) {
		// A null argument is logged as "[null]" and stored as null.
		log.info("rootCertificate = [" + rootCertificate + "]");
		this.rootCertificate = rootCertificate;
	}

	//***** getCertificateName *****
	public String getCertificateName() {
		return certificateName;
	}
	//***** setCertificateName *****
	public void setCertificateName(String certificateName) {
		log.info("certificateName = [" + certificateName + "]");
		this.certificateName = certificateName;
	}

	//***** getCertificateGroup *****
	public CertificateGroup getCertificateGroup() {
		return certificateGroup;
	}
	//***** setCertificateGroup *****
	public void setCertificateGroup(CertificateGroup certificateGroup) {
		this.certificateGroup = certificateGroup;
	}

	//***** getDescription *****
	public String getDescription() {
		return description;
	}
	//***** setDescription *****
	public void setDescription(String description) {
		log.info("certificateDescription = [" + description + "]");
		this.description = description;
	}

	//***** getStoreType *****
	public String getStoreType() {
		return this.storeType;
	}
	//***** getStoreLocation *****
	public String getStoreLocation() {
		return this.storeLocation;
	}
	//***** getStorePassword *****
	public String getStorePassword() {
		return this.storePassword;
	}
	
	//***** setStoreType *****
	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
	//***** setStoreLocation *****
	public void setStoreLocation(String storeLocation) {
		this.storeLocation = storeLocation;
	}
	//***** setStorePassword *****
	public void setStorePassword(String storePassword) {
		// Unlike the certificate name, root certificate and description setters, the three store
		// setters write nothing to the log.
		this.storePassword = storePassword;
	}
}
