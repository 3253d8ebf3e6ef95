package com.cisco.vos.platform.api.element;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class stores the settings of the certificate monitor.
 */
public class CertificateMonitor
{
	private static Log log = LogFactory.getLog(CertificateMonitor.class);

	/** Certificate Expiration Notification period. */
	private int notificationPeriod = 0;

	// Notification period key
	public static final String NOTIFICATION_PERIOD_KEY = "certificate.monitor.notification.period";

	/** Certificate Expiration Notification frequency. */
	private int notificationFrequency = 0;

	// Notification frequency key
	public static final String NOTIFICATION_FREQUENCY_KEY = "certificate.monitor.notification.frequency";

	/** Email addresses. */
	private ArrayList<String> emailAddresses = new ArrayList<String>();

	// Email addresses.
	public static final String EMAIL_ADDRESSES_KEY = "certificate.monitor.notification.email.addresses";

	/** Status : Enabled or Disabled. */
	private String status = STATUS_DISABLED;

	/**
	 * This defaults to enabled, while the expiry notification status above defaults to disabled.
	 */
	private String lscmonitorstatus = STATUS_LSCENABLED;

	/** Status key. */
	public static final String STATUS_KEY = "certificate.monitor.notification.status";

	public static final String STATUS_ENABLED = "certificate.monitor.notification.status.enabled";

	public static final String STATUS_DISABLED = "certificate.monitor.notification.status.disabled";

	public static final String STATUS_LSCENABLED = "certificate.monitor.notification.lscstatus.enabled";

	public static final String STATUS_LSCDISABLED = "certificate.monitor.notification.lscstatus.disabled";

	/**
	 * OCSPEnabled and OCSPRevocationcheck hold plain "No" by default, not the OCSP_*_STATUS_*
	 * keys. Callers comparing against those keys must allow for this.
	 */
	private String OCSPEnabled = "No";

	/**
	 * Stays null until setOCSPUri is called.
	 */
	private String OCSPUri = null;
	
	private String OCSPRevocationcheck = "No";

	public static final String OCSP_STATUS_ENABLED = "certificate.revocation.ocsp.status.enabled";

	public static final String OCSP_STATUS_DISABLED = "certificate.revocation.ocsp.status.disabled";

	public static final String OCSP_REVOCATION_STATUS_ENABLED = "certificate.revocation.check.ocsp.status.enabled";
	
	public static final String OCSP_REVOCATION_STATUS_DISABLED = "certificate.revocation.check.ocsp.status.disabled";

	public static final String OCSP_URI_KEY = "certificate.revocation.ocsp.uri";
	
	public String getOCSPEnabled() {
	    return OCSPEnabled;
	}

	public void setOCSPEnabled(String oCSPEnabled) {
	    OCSPEnabled = oCSPEnabled;
	}

	public String getOCSPRevocationcheck() {
	    return OCSPRevocationcheck;
	}

	public void setOCSPRevocationcheck(String oCSPRevocationcheck) {
	    OCSPRevocationcheck = oCSPRevocationcheck;
	}

	public String getOCSPUri() {
	    return OCSPUri;
	}

	public void setOCSPUri(String oCSPUri) {
	    OCSPUri = oCSPUri;
	}

	/** Default constructor. */
	public CertificateMonitor()
	{
	}

	/**
	 * Field initializers run before any constructor body, so this is 0 before setOCSPConfigured
	 * runs, even though it is declared after the default constructor.
	 */
	private int configuredPeriod = 0;

	public static final String OCSP_CONFIGURED_PERIOD = "certificate.revocation.ocsp.configured";


	/**
	 * Constructor for this class which takes in the monitor settings
	 * 
	 * @param period
	 * @param frequency
	 * @param Configured
	 * @param emailAddresses
	 * @param status
	 * @param lscmonitorstatus
	 */
	public CertificateMonitor(int period, int frequency, int Configured, ArrayList<String> emailAddresses, String status,
			String lscmonitorstatus )
	{
		this.setNotificationPeriod(period);
		this.setNotificationFrequency(frequency);
		// The Configured argument ends up in configuredPeriod.
		this.setOCSPConfigured(Configured);
		// Null is turned into an empty list, so setEmailAddress can always append afterwards.
		this.setEmailAddresses(emailAddresses);
		this.setStatus(status);
		this.setLscmonitorstatus(lscmonitorstatus);
	}

	/**
	 * Get the notificationPeriod
	 * 
	 * @return The notificationPeriod of this object.
	 */
	public int getNotificationPeriod()
	{
		return this.notificationPeriod;
	}

	/**
	 * Set the notificationPeriod
	 * 
	 * @param period
	 *            The notificationPeriod to set for this object.
	 */
	public void setNotificationPeriod(int period)
	{
		log.info("notificationPeriod = [" + period + "]");
		this.notificationPeriod = period;
	}

	/**
	 * Get the Configured OCSP
	 * 
	 * @return The Configured OCSP of this object.
	 */
	public int getOCSPConfigured()
	{
		return this.configuredPeriod;
	}

	/**
	 * Set the Configured OCSP
	 * 
	 * @param configuredPeriod
	 *            The Configured OCSP to set for this object.
	 */
	public void setOCSPConfigured(int configuredPeriod)
	{
		log.info("configuredPeriod = [" + configuredPeriod + "]");
		this.configuredPeriod = configuredPeriod;
	}

	/**
	 * Get the notificationFrequency
	 * 
	 * @return The notificationFrequency of this object.
	 */
	public int getNotificationFrequency()
	{
		return this.notificationFrequency;
	}

	/**
	 * Set the notificationFrequency
	 * 
	 * @param frequency
	 *            The notificationFrequency to set for this object.
	 */
	public void setNotificationFrequency(int frequency)
	{
		log.info("notificationFrequency = [" + frequency + "]");
		this.notificationFrequency = frequency;
	}

	/**
	 * Get the email address(es)
	 * 
	 * @return The email address(es) of this object.
	 */
	public ArrayList<String> getEmailAddresses()
	{
		// This is the live list, not a copy. Changes made by the caller alter this monitor.
		return this.emailAddresses;
	}

	/**
	 * Set the email address(es)
	 * 
	 * @param emailAddress
	 *            The email address(es) to set for this object.
	 */
	public void setEmailAddresses(ArrayList<String> emailAddress)
	{
		// A null list becomes an empty one. A non-null list is kept as the caller's own object.
		if (emailAddress == null)
		{
			emailAddress = new ArrayList<String>();
		}
		log.info("number of emailAddresses = [" + emailAddress.size() + "]");
		this.emailAddresses = emailAddress;
	}

	/**
	 * Set the email address
	 * 
	 * @param emailAddress
	 *            The email address to set for this object.
	 */
	public void setEmailAddress(String emailAddress)
	{
		// A null address is ignored. Duplicates are not checked and are appended again.
		if (emailAddress != null)
		{
			log.info("emailAddress = [" + emailAddress + "]");
			this.emailAddresses.add(emailAddress);
		}
	}

	/**
	 * Get the status. (enabled or disabled)
	 * 
	 * @return The status of this object.
	 */
	public String getStatus()
	{
		return this.status;
	}

	/**
	 * Set the status. (STATUS_ENABLED or STATUS_DISABLED)
	 * 
	 * @param status
	 *            The status of this object.
	 */
	public void setStatus(String status)
	{
		log.info("status = [" + status + "]");
		// "enabled" and "disabled" in any case map to the STATUS_ keys. Anything else, including
		// null or a key that was already mapped, is stored unchanged. For example, "ENABLED"
		// becomes STATUS_ENABLED, and STATUS_ENABLED stays STATUS_ENABLED.
		if ("enabled".equalsIgnoreCase(status))
		{
			this.status = STATUS_ENABLED;
			log.info("modified status = [" + this.status + "]");
		}
		else if ("disabled".equalsIgnoreCase(status))
		{
			this.status = STATUS_DISABLED;
			log.info("modified status = [" + this.status + "]");
		}
		else
		{
			this.status = status;
		}

	}

	/**
	 * Get the lscmonitorstatus. (enabled or disabled)
	 * 
	 * @return The lscstatus of this object.
	 */
	public String getLscmonitorstatus()
	{
		return this.lscmonitorstatus;
	}

	/**
	 * Set the lscstatus. (STATUS_LSCENABLED or STATUS_LSCDISABLED)
	 * 
	 * @param lscmonitorstatus
	 *            The status of this object.
	 */
	public void setLscmonitorstatus(String lscmonitorstatus)
	{
		log.info("lscmonitorstatus = [" + lscmonitorstatus + "]");
		// Same mapping as setStatus, using the LSC keys. Unrecognized values and null pass through
		// unchanged.
		if ("enabled".equalsIgnoreCase(lscmonitorstatus))
		{
			this.lscmonitorstatus = STATUS_LSCENABLED;
			log.info("modified lscmonitorstatus = [" + this.lscmonitorstatus + "]");
		}
		else if ("disabled".equalsIgnoreCase(lscmonitorstatus))
		{
			this.lscmonitorstatus = STATUS_LSCDISABLED;
			log.info("modified lscmonitorstatus = [" + this.lscmonitorstatus + "]");
		}
		else
		{
			this.lscmonitorstatus = lscmonitorstatus;
		}

	}

}
