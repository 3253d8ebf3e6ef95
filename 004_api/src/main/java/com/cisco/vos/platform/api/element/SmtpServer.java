package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The object to represent an SMTP Server Element in the Cisco Vos platform.
 * 
 */
public class SmtpServer extends Node {

    private static Log log = LogFactory.getLog(SmtpServer.class);
    
	/**
	 * This is the same string as STATUS_NOTCONTACTED, so a server built with no arguments reports
	 * not contacted until a status is set.
	 */
	private String status = "smtp.status.notcontacted";
	
	public static final String STATUS_KEY = "smtp.status";
	public static final String STATUS_AVAILABLE = "smtp.status.available";
	public static final String STATUS_NOTAVAILABLE = "smtp.status.notavailable";
	public static final String STATUS_NOTCONTACTED = "smtp.status.notcontacted";
	
	/**
	 * Leaves the status as not contacted, with no hostname, 
	 * no IP Address and no Alias.
	 */
	public SmtpServer() {
	}
	
	/**
	 * Sets the status, hostname, IP Address and Alias
	 * to the parameter values.
	 * @param hostname The Hostname for the SMTP Server.
	 * @param address The IP Address for the SMTP Server.
	 * @param alias The Alias for the SMTP Server.
	 * @param status The status for the SMTP Server.
	 */
	public SmtpServer (String hostname, String address, String alias, String status) {
		this.setHostname(hostname);
		this.setAddress(address);
		this.setAlias(alias);
		// The status is stored as given; nothing checks that it is one of the three STATUS_
		// values, and null is accepted.
		this.setStatus(status);
	}

	/**
	 * Get the status of the SMTP Server.
	 * @return The SMTP Server status (available, notavailable, notcontacted)
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Set the status of the SMTP Server.
	 * @param smtpStatus Set the status of the SMTP Server.
	 */
	public void setStatus(String smtpStatus) {
	    log.info("status = [" + smtpStatus + "]");
		status = smtpStatus;
	}
	
}
