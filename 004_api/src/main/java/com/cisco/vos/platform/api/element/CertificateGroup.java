package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Certificate Group Class
 * 
 * A Certificate Group Class is used to group Certificates. A Certificate Group has a name and a type (CERTS or TRUST-CERTS).
 */
public class CertificateGroup {
	private static Log log = LogFactory.getLog(CertificateGroup.class);
	
	/**
	 * Group name for group of Certificates
	 */
	private String groupName = "";
	public static final String PRODUCT_NAME_KEY = "certificate.group.name";

	/**
	 * Group type (CERTS or TRUST-CERTS) for group of Certificates
	 */
	private String groupType = "";
	public static final String CERTIFICATE_TYPE_KEY = "certificate.group.type";

	/**
	 * Canonical lowercase group types that setGroupType stores for any casing of "certs" or
	 * "trust-certs".
	 */
	public static final String TYPE_CERTIFICATES = "certs";
	public static final String TYPE_TRUST_CERTIFICATES = "trust-certs";


	//***** short Constructor *****
	public CertificateGroup(String groupName, String groupType) {
		this.setGroupName(groupName);
		this.setGroupType(groupType);
	}

	//***** getGroupName *****
	public String getGroupName() {
		return groupName;
	}
	//***** setGroupName *****
	public void setGroupName (String groupName) {
		log.info("groupName = [" + groupName + "]");
		this.groupName = groupName;
	}

	//***** getGroupType *****
	public String getGroupType() {
		return groupType;
	}
	//***** setGroupType *****
	public void setGroupType (String groupType) {
		log.info("groupType = [" + groupType + "]");
		this.groupType = groupType;
		// Matching ignores case and stores the lowercase constant, e.g. "TRUST-CERTS" becomes
		// "trust-certs"; any other value, null included, is kept exactly as given.
		if (TYPE_CERTIFICATES.equalsIgnoreCase(groupType)) {
			this.groupType = TYPE_CERTIFICATES;
			log.info("modified groupType = [" + this.groupType + "]");			
		} else if (TYPE_TRUST_CERTIFICATES.equalsIgnoreCase(groupType)) {
			this.groupType = TYPE_TRUST_CERTIFICATES;
			log.info("modified groupType = [" + this.groupType + "]");			
		} else {
			this.groupType = groupType;
		}
	}

	//***** isTrustCertGroup() *****
	public boolean isTrustCertGroup() {
		// The exact comparison relies on setGroupType having normalised known types; an
		// unrecognised type makes both this and isCertGroup false.
		return (TYPE_TRUST_CERTIFICATES.equals(this.getGroupType()));
	}
	
	//***** isCertGroup() *****
	public boolean isCertGroup() {
		return (TYPE_CERTIFICATES.equals(this.getGroupType()));
	}
}
