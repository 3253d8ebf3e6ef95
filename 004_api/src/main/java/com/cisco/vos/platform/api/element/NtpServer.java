package com.cisco.vos.platform.api.element;

import com.cisco.vos.platform.api.util.Validator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>NtpServer</code> represents an NTP server node and its contact status.
 */
public class NtpServer extends Node {
	private static Log log = LogFactory.getLog(NtpServer.class);

	private String status;
	/** The key indicating the NTP status is available. */
	public static final String STATUS_KEY = "ntp.status";
	public static final String STATUS_ACCESSIBLE = "ntp.status.accessible";
	public static final String STATUS_NOTACCESSIBLE = "ntp.status.notaccessible";
	public static final String STATUS_NOTCONTACTED = "ntp.status.notcontacted";

	/**
	 * Constructs a new <code>NtpServer</code> object.
	 */
	public NtpServer() {
		super();
		// Status starts as STATUS_NOTCONTACTED; only the four-argument constructor and setStatus
		// change it.
		status = STATUS_NOTCONTACTED;
	}

	/**
	 * Constructs a new <code>NtpServer</code> object from an IPv4 address or a hostname.
	 */
	public NtpServer(String host) {
		super();
		// Exactly one of address or hostname is set; the other keeps the "" from Node(). Any host
		// that Validator.isValidIPv4 rejects is stored as a hostname.
		if (Validator.isValidIPv4(host))
			setAddress(host);
		else
			setHostname(host);
		status = STATUS_NOTCONTACTED;
	}

	/**
	 * Constructs a new <code>NtpServer</code> object with supplied parameters.
	 */
	public NtpServer(String hostname, String address, String alias, String status) {
		super();
		setHostname(hostname);
		setAddress(address);
		setAlias(alias);
		// Status is stored as given; it is not checked against the three STATUS_ constants.
		setStatus(status);
	}

	/**
	 * Gets the status for this <code>NtpServer</code>.
	 *
	 * @return The status for this <code>NtpServer</code>.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status for this <code>NtpServer</code>.
	 *
	 * @param status The status for this <code>NtpServer</code>.
	 */
	public void setStatus(String status) {
		log.info("status = ["+status + "]");
		this.status = status;
	}
}
