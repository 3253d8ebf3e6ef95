package com.cisco.vos.platform.api.element;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Certificate Monitor Class
 * 
 * A Certificate Monitor Class controls monitoring and email notification of all Certificates. Certificate monitoring can be enabled or disabled.
 * The email notification period and frequency control the range and frequency of emails when a Certificate is about to expire.
 */
public class CertificateMonitor {
	private static Log log = LogFactory.getLog(CertificateMonitor.class);
	
	/**
	 * Notification period, when Certificate is within period, generate email alert
	 */
	private int notificationPeriod = 0;
	/**
	 * Period and frequency are stored as given, with no range check; both default to 0.
	 */
	public static final String NOTIFICATION_PERIOD_KEY = "certificate.monitor.notification.period";

	/**
	 * Notification frequency, how often to email alerts
	 */
	private int notificationFrequency = 0;
	public static final String NOTIFICATION_FREQUENCY_KEY = "certificate.monitor.notification.frequency";

	/**
	 * ArrayList of email addresses to send notification email alerts
	 */
	private ArrayList<String> emailAddresses = new ArrayList<String>();
	public static final String EMAIL_ADDRESSES_KEY = "certificate.monitor.notification.email.addresses";

	/**
	 * Status of the monitoring and emailing of certificate information (enabled, disabled)
	 */
	private String status = "certificate.monitor.notification.status.disabled";
	public static final String STATUS_KEY = "certificate.monitor.notification.status";

	/**
	 * setStatus maps "enabled" and "disabled", in any case, to these full keys; status starts as
	 * STATUS_DISABLED.
	 */
	public static final String STATUS_ENABLED = "certificate.monitor.notification.status.enabled";
	public static final String STATUS_DISABLED = "certificate.monitor.notification.status.disabled";

	//***** default Constructor *****
	public CertificateMonitor() {}

	//***** short Constructor *****
	public CertificateMonitor(int notificationPeriod, int notificationFrequency, ArrayList<String> emailAddresses, String status) {
		setNotificationPeriod(notificationPeriod);
		setNotificationFrequency(notificationFrequency);
		setEmailAddresses(emailAddresses);
		setStatus(status);
	}

	//***** getNotificationPeriod() *****
	public int getNotificationPeriod() {
		return notificationPeriod;
	}
	//***** setNotificationPeriod() *****
	public void setNotificationPeriod(int notificationPeriod) {
		log.info("notificationPeriod = [" + notificationPeriod + "]");
		this.notificationPeriod = notificationPeriod;
	}

	//***** getNotificationFrequency() *****
	public int getNotificationFrequency() {
		return notificationFrequency;
	}
	//***** setNotificationFrequency() *****
	public void setNotificationFrequency(int notificationFrequency) {
		log.info("notificationFrequency = [" + notificationFrequency + "]");
		this.notificationFrequency = notificationFrequency;
	}

	//***** getEmailAddresses() *****
	public ArrayList<String> getEmailAddresses() {
		// Returns the live list, so changes made by the caller alter this monitor's addresses.
		return emailAddresses;
	}	
	//***** setEmailAddresses() *****
	public void setEmailAddresses(ArrayList<String> emailAddresses) {
		// A null list is replaced by an empty one, so emailAddresses is never null and
		// setEmailAddress can always add to it.
		if (emailAddresses == null) {
			emailAddresses = new ArrayList<String>();
		}
		log.info("number of emailAddresses = [" + emailAddresses.size() + "]");
		// The given list is kept, not copied, so later changes by the caller or by setEmailAddress
		// are seen on both sides.
		this.emailAddresses = emailAddresses;
	}
	//***** setEmailAddress() *****
	public void setEmailAddress(String emailAddress) {
		// Null is ignored; duplicates are not checked and are appended again.
		if (emailAddress == null) {
			// do nothing if null
		} else {
			log.info("emailAddress = [" + emailAddress + "]");
			this.emailAddresses.add(emailAddress);
		}
	}
	
	//***** getStatus() *****
	public String getStatus() {
		return status;
	}
	//***** setStatus() *****
	public void setStatus(String status) {
		log.info("status = [" + status + "]");
		if ("enabled".equalsIgnoreCase(status)) {
			this.status = STATUS_ENABLED;
			log.info("modified status = [" + this.status + "]");			
		} else if ("disabled".equalsIgnoreCase(status)) {
			this.status = STATUS_DISABLED;
			log.info("modified status = [" + this.status + "]");			
		} else {
			// Any other value, including a full key such as STATUS_ENABLED, or null, is stored
			// unchanged.
			this.status = status;
		}
	}
}
