package com.cisco.vos.platform.api.element;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents the information necessary to configure a remote
 * support account.
 * 
 */
public class RemoteSupportAccount extends Account {

    private static Log log = LogFactory.getLog(RemoteSupportAccount.class);
    
	/**
	 * Starts as an empty string, so an account built with the default constructor has an empty
	 * passphrase rather than null.
	 */
	private String newPassphrase = "";
	public static final String PASSPHRASE_KEY = "remoteaccount.passphrase";
	
	/**
	 * Creates an account with default values.
	 */
	public RemoteSupportAccount() {
		
	}

	/**
	 * Sets the Name, Expiration, Enabled and new passphrase to the parameter values.
	 * @param name
	 * @param expiration
	 * @param enabled
	 * @param newPassphrase
	 */
	public RemoteSupportAccount(String name, Date expiration, boolean enabled, String newPassphrase) {
		// Name, expiration and enabled go through the inherited Account setters, and the
		// passphrase is set last.
		this.setName(name);
		this.setExpiration(expiration);
		this.setEnabled(enabled);
		this.setNewPassphrase(newPassphrase);
	}
	
	/**
	 * Get the new password.
	 * @return The new password.
	 */
	public String getNewPassphrase() {
		return newPassphrase;
	}

	/**
	 * Set the new password.
	 * @param newPassphrase Set the new password.
	 */
	public void setNewPassphrase(String newPassphrase) {
	    // Only a fixed mask is logged, never the passphrase itself, unlike the other setters,
	    // which log their values.
	    log.info("newPassphrase = [******]");
		this.newPassphrase = newPassphrase;
	}
}
