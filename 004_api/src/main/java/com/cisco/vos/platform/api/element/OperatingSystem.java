package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Software that makes the computer and other software work.
 * <p>The <code>OperatingSystem</code> class holds the locale and statistics of the operating system.
 */
public class OperatingSystem extends Software {
	private static Log log = LogFactory.getLog(OperatingSystem.class);

	private String locale;

	private OperatingSystemStatistics statistics;

	/** The key indicating the locale is available. */
	public static final String LOCALE_KEY = "operatingsystem.locale";


	/**
	 * Constructs a new <code>OperatingSystem</code> object.
	 */
	public OperatingSystem() {
		super();
		// Created here so toString has statistics to print; after setStatistics(null), toString
		// throws.
		statistics = new OperatingSystemStatistics();
	}

	/**
	 * Gets the locale set for this <code>OperatingSystem</code>.
	 *
	 * @return The locale set for this <code>OperatingSystem</code>.
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * Sets the locale set for this <code>OperatingSystem</code>.
	 *
	 * @param locale The locale set for this <code>OperatingSystem</code>.
	 */
	public void setLocale(String locale) {
		log.info("locale = ["+locale + "]");
		this.locale = locale;
	}

	/**
	 * Gets the statistics set for this <code>OperatingSystem</code>.
	 *
	 * @return The statistics set for this <code>OperatingSystem</code>.
	 */
	public OperatingSystemStatistics getStatistics() {
		return statistics;
	}

	/**
	 * Sets the statistics set for this <code>OperatingSystem</code>.
	 *
	 * @param statistics The statistics set for this <code>OperatingSystem</code>.
	 */
	public void setStatistics(OperatingSystemStatistics statistics) {
		this.statistics = statistics;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("Locale:\t").append(getLocale()).append("\n");
		// The statistics text already ends with a newline, so this extra one leaves a blank line
		// at the end.
		buffer.append(getStatistics().toString()).append("\n");
		
		return buffer.toString();
	}
}
