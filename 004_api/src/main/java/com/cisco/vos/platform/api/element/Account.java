package com.cisco.vos.platform.api.element;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Account Class
 * 
 * An Account Class represents a local account. An Account has a name, an expiration date, a duration, and is enabled or disabled.
 */
public class Account {
	private static Log log = LogFactory.getLog(Account.class);

	private String name = "";
	public static final String NAME_KEY = "account.name";	

	/**
	 * Defaults to the time the Account object is created, so an Account built with the default
	 * constructor has a non-null expiration until one is set.
	 */
	private Date expiration = new Date();
	public static final String EXPIRATION_KEY = "account.expiration";

	private int duration = 0;
	public static final String DURATION_KEY = "account.duration";

	private boolean enabled = false;
	public static final String ENABLED_KEY = "account.enabled";

	//***** default Constructor *****
	public Account() {}

	//***** short Constructor *****
	public Account(String name, Date expiration, boolean enabled, int duration) {
		// Parameters are applied in the order given, with enabled before duration; duration
		// accepts any int, including negative.
		setName(name);
		setExpiration(expiration);
		setEnabled(enabled);
		setDuration(duration);
	}

	//***** getName *****
	public String getName() {
		return name;
	}
	//***** setName *****
	public void setName(String name) {
		log.info("name = [" + name + "]");
		this.name = name;
	}
	
	//***** getExpiration *****
	public Date getExpiration() {
		// Returns the stored Date itself, so a caller that changes it changes this Account's
		// expiration too.
		return expiration;
	}
	//***** setExpiration *****
	public void setExpiration(Date expiration) {
		log.info("expiration = [" + expiration + "]");
		this.expiration = expiration;
	}
	
	//***** isEnabled *****
	public boolean isEnabled() {
		return this.enabled;
	}
	//***** setEnabled *****
	public void setEnabled(boolean enabled) {
		log.info("enabled = [" + enabled + "]");
		this.enabled = enabled;
	}

	//***** getDuration *****
	public int getDuration() {
		return duration;
	}
	//***** setDuration *****
	public void setDuration(int duration) {
		log.info("duration = [" + duration + "]");
		this.duration = duration;
	}
}
