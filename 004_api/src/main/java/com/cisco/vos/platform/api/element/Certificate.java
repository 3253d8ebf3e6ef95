package com.cisco.vos.platform.api.element;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a certificate.
 */
public class Certificate extends PlatformFile
{
	private static Log log = LogFactory.getLog(Certificate.class);

	/**
	 * Name of root certificate.
	 */
	private String rootCertificate = "";

	/**
	 * Resource key which identifies the rootcertificate
	 */
	public static final String ROOT_CERTIFICATE_KEY = "certificate.root.certificate";

	/**
	 * Name of the certificate.
	 */
	private String certificateName = "";

	/**
	 * Name of the CSR.
	 */
	private String csrName = "";

	/**
	 * Resource key which identifies the certificate name
	 */
	public static final String CERTIFICATE_NAME_KEY = "certificate.name";

	/**
	 * Group to which this certificate belongs.
	 */
	private CertificateGroup certificateGroup = null;

	/**
	 * The certificate description, is optional.
	 */
	private String description = null;

	public static final String CERTIFICATE_DESCRIPTION_KEY = "certificate.description";

	/**
	 * Type of the certificate.
	 */
	Type type = Type.CERTIFICATE;

	/**
	 * Type of the key generated.
	 */
	private String keyType = null;

	/**
	 * Subject details of the certificate.
	 */
	private String subjectDN = null;

	/**
	 * Issuer details of the certificate.
	 */
	private String issuerDN = null;

	/**
	 * Expiry date of the certificate.
	 */
	private Date expiryDate = null;

	/**
	 * Distribution type of the certificate.
	 */
	DistributionType distributionType = DistributionType.SINGLE_SERVER;

	/**
	 * Algorithm used.
	 */
	String algorithm = null;

	/**
	 * Resource keys for the store settings. The values themselves live in storeLocation,
	 * storePassword and storeType.
	 */
	public static final String CERTIFICATE_STORE_PATH_KEY = "certificate.store.path";

	public static final String CERTIFICATE_STORE_PASSWORD_KEY = "certificate.store.password";

	public static final String CERTIFICATE_STORE_TYPE_KEY = "certificate.store.type";

	/**
	 * STORE_TYPE_PKCS12 is a compile-time constant, so it can be used here before its declaration.
	 * The store type is PKCS12 unless setStoreType changes it.
	 */
	private String storeType = STORE_TYPE_PKCS12;

	private String storeLocation = "";

	private String storePassword = "";

	/**
	 * Only PKCS12 and JKS are defined as constants here. setStoreType still accepts any string.
	 */
	public static final String STORE_TYPE_PKCS12 = "PKCS12";

	public static final String STORE_TYPE_JKS = "JKS";

	/**
	 * Default constructor.
	 */
	public Certificate()
	{

	}

	/**
	 * Constructor that initializes this object with values passed in.
	 * 
	 * @param certificateName
	 * @param csrName
	 * @param rootCertificate
	 * @param localPath
	 * @param fileName
	 * @param certificateGroup
	 */
	public Certificate(String certificateName, String csrName, String rootCertificate, String localPath, String fileName,
			CertificateGroup certificateGroup)
	{
		// Set certificate info.
		this.setCertificateName(certificateName);
		// Each of these setters writes its value to the info log, so building a certificate logs
		// its names.
		this.setCSRName(csrName);
		this.setRootCertificate(rootCertificate);
		// localPath is passed to setName and fileName to setPath.
		this.setName(localPath);
		this.setPath(fileName);
		// Fields not passed keep their defaults: type CERTIFICATE, distribution SINGLE_SERVER, and
		// null for description, key type, DNs, expiry date and algorithm.
		this.setCertificateGroup(certificateGroup);
	}

	/**
	 * Constructor that initializes this object with values passed in.
	 * 
	 * @param certificateName
	 * @param csrName
	 * @param rootCertificate
	 * @param localPath
	 * @param fileName
	 * @param certificateGroup
	 * @param type
	 * @param subjectDN
	 * @param issuerDN
	 * @param expiryDate
	 * @param distributionType
	 * @param algorithm
	 */
	public Certificate(String certificateName, String csrName, String rootCertificate, String localPath, String fileName,
			CertificateGroup certificateGroup, Type type, String subjectDN, String issuerDN, Date expiryDate,
			DistributionType distributionType, String algorithm)
	{
		// Set certificate info.
		this.setCertificateName(certificateName);
		this.setCSRName(csrName);
		this.setRootCertificate(rootCertificate);
		this.setName(localPath);
		this.setPath(fileName);
		this.setCertificateGroup(certificateGroup);
		// Null arguments are stored as given. There is no fallback to the field defaults, so a
		// null type or distributionType replaces CERTIFICATE or SINGLE_SERVER.
		this.setType(type);
		this.setSubjectDN(subjectDN);
		this.setIssuerDN(issuerDN);
		this.setExpiryDate(expiryDate);
		this.setDistributionType(distributionType);
		this.setAlgorithm(algorithm);
	}

	/**
	 * Constructor that initializes this object with values passed in.
	 * 
	 * @param certificateName
	 * @param rootCertificate
	 * @param localPath
	 * @param fileName
	 * @param certificateGroup
	 */
	public Certificate(String certificateName, String rootCertificate, String localPath, String fileName,
			CertificateGroup certificateGroup)
	{
		// Set certificate info.
		this.setCertificateName(certificateName);
		// csrName is not set here, so it stays "".
		this.setRootCertificate(rootCertificate);
		this.setName(localPath);
		this.setPath(fileName);
		this.setCertificateGroup(certificateGroup);
	}

	/**
	 * Get rootCertificate
	 * 
	 * @return
	 */
	public String getRootCertificate()
	{
		return this.rootCertificate;
	}

	/**
	 * Set rootCertificate
	 * 
	 * @param rootCertificate
	 */
	public void setRootCertificate(String rootCertificate)
	{
		// A null argument logs as "[null]" and replaces the "" default.
		log.info("rootCertificate = [" + rootCertificate + "]");
		this.rootCertificate = rootCertificate;
	}

	/**
	 * Get certificateName
	 * 
	 * @return
	 */
	public String getCertificateName()
	{
		return certificateName;
	}

	/**
	 * Gets the CSR name.
	 * 
	 * @return
	 */
	public String getCSRName()
	{
		return csrName;
	}

	/**
	 * Enumeration that defines what type of certificate this is.
	 */
	public enum Type
	{
		/**
		 * CSR marks an entry that is a signing request rather than an issued certificate. It is
		 * set only through the full constructor or setType.
		 */
		CERTIFICATE, CSR
	}

	/**
	 * Distribution scope of the certificate. New objects default to SINGLE_SERVER.
	 */
	public enum DistributionType
	{
		SINGLE_SERVER, MULTI_SERVER
	}

	/**
	 * Gets the type of certificate.
	 * 
	 * @return
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * Sets the type of key generated.
	 * 
	 * @param keyType
	 */
	public void setKeyType(String keyType)
	{
		this.keyType = keyType;
	}

	/**
	 * Gets the type of key generated.
	 * 
	 * @return
	 */
	public String getKeyType()
	{
		return keyType;
	}

	/**
	 * Sets the type of certificate.
	 * 
	 * @param type
	 */
	public void setType(Type type)
	{
		this.type = type;
	}

	/**
	 * Sets the certificate name.
	 * 
	 * @param certificateName
	 */
	public void setCertificateName(String certificateName)
	{
		log.info("certificateName = [" + certificateName + "]");
		this.certificateName = certificateName;
	}

	/**
	 * Sets the CSR name.
	 * 
	 * @param csrName
	 */
	public void setCSRName(String csrName)
	{
		log.info("csrName = [" + csrName + "]");
		this.csrName = csrName;
	}

	/**
	 * Get certificateGroup
	 * 
	 * @return
	 */
	public CertificateGroup getCertificateGroup()
	{
		return certificateGroup;
	}

	/**
	 * Set certificateGroup
	 * 
	 * @param certificateGroup
	 */
	public void setCertificateGroup(CertificateGroup certificateGroup)
	{
		this.certificateGroup = certificateGroup;
	}

	/**
	 * Get certificate description
	 * 
	 * @return
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Set certificate description
	 * 
	 * @param description
	 */
	public void setDescription(String description)
	{
		log.info("certificateDescription = [" + description + "]");
		this.description = description;
	}

	/**
	 * Sets the subject details of the certificate.
	 * 
	 * @param subjectDN
	 */
	public void setSubjectDN(String subjectDN)
	{
		this.subjectDN = subjectDN;
	}

	/**
	 * Gets the subject details of the certificate.
	 * 
	 * @return
	 */
	public String getSubjectDN()
	{
		return subjectDN;
	}

	/**
	 * Sets the issuer details of the certificate.
	 * 
	 * @param issuerDN
	 */
	public void setIssuerDN(String issuerDN)
	{
		this.issuerDN = issuerDN;
	}

	/**
	 * Gets the issuer details of the certificate.
	 * 
	 * @return
	 */
	public String getIssuerDN()
	{
		return issuerDN;
	}

	/**
	 * Sets the expiry date of the certificate.
	 * 
	 * @param expiryDate
	 */
	public void setExpiryDate(Date expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	/**
	 * Gets the expiry date of the certificate.
	 * 
	 * @return
	 */
	public Date getExpiryDate()
	{
		return expiryDate;
	}

	/**
	 * Gets the distribution type.
	 * 
	 * @return
	 */
	public DistributionType getDistributionType()
	{
		return distributionType;
	}

	/**
	 * Sets the distribution type.
	 * 
	 * @param distributionType
	 */
	public void setDistributionType(DistributionType distributionType)
	{
		this.distributionType = distributionType;
	}

	/**
	 * Sets the algorithm.
	 * 
	 * @param algorithm
	 */
	public void setAlgorithm(String algorithm)
	{
		this.algorithm = algorithm;
	}

	/**
	 * Gets the algorithm.
	 * 
	 * @return
	 */
	public String getAlgorithm()
	{
		return algorithm;
	}

	public String getStoreType()
	{
		return storeType;
	}

	public String getStoreLocation()
	{
		return storeLocation;
	}

	public String getStorePassword()
	{
		return storePassword;
	}

	/**
	 * The value is stored without checking it against STORE_TYPE_PKCS12 or STORE_TYPE_JKS.
	 */
	public void setStoreType(String storeType)
	{
		this.storeType = storeType;
	}

	public void setStoreLocation(String storeLocation)
	{
		this.storeLocation = storeLocation;
	}

	/**
	 * Unlike the name setters, this one writes nothing to the log.
	 */
	public void setStorePassword(String storePassword)
	{
		this.storePassword = storePassword;
	}

}
