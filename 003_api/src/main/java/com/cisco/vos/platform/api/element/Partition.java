package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * In computer disk storage, a partition is a logical structure on a hard drive
 * that has been separated from the remainder of the space on that drive.
 * <code>Partition</code> represents such an entity.
 */
public class Partition {
	private static Log log = LogFactory.getLog(Partition.class);

	/**
	 * Available starts at 0 but total and used start at -1, so before their setters run, toString
	 * prints -1K for total and used and 0K for available. Name starts null.
	 */
	private int available;
	private String name;
	private int total = -1;
	private int used = -1;

	/**
	 * The key indicating the space available is present.
	 */
	public static final String AVAILABLE_KEY = "partition.available";

	/**
	 * The key indicating the partition name is present.
	 */
	public static final String NAME_KEY = "partition.name";

	/**
	 * The key indicating the total space for this partition is present.
	 */
	public static final String TOTAL_KEY = "partition.total";

	/**
	 * The key indicating the space used for this partition is present.
	 */
	public static final String USED_KEY = "partition.used";

	/**
	 * Gets the available space on this <code>Partion</code> in kilobytes.
	 * @return The available space on this <code>Partion</code> in kilobytes.
	 */
	public int getAvailable() {
		return available;
	}

	/**
	 * Sets the available space on this <code>Partion</code> in kilobytes.
	 * @param available The available space on this <code>Partion</code> in kilobytes.
	 */
	public void setAvailable(int available) {
		log.info("available = ["+available + "]");
		this.available = available;
	}

	/**
	 * Gets the name of <code>Partion</code>.
	 * Example: C: or /
	 * @return The name of <code>Partion</code>.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of <code>Partion</code>.
	 * Example: C: or /
	 * @param name The name of <code>Partion</code>.
	 */
	public void setName(String name) {
		log.info("name = ["+name + "]");
		this.name = name;
	}

	/**
	 * Gets the total space for this <code>Partion</code> in kilobytes.
	 * @return The total space for this <code>Partion</code> in kilobytes.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Sets the total space for this <code>Partion</code> in kilobytes.
	 * @param total The total space for this <code>Partion</code> in kilobytes.
	 */
	public void setTotal(int total) {
		log.info("total = ["+total + "]");
		// No check ties total to used plus available; each value is stored as given.
		this.total = total;
	}

	/**
	 * Gets the space used on this <code>Partion</code> in kilobytes.
	 * @return The space used on this <code>Partion</code> in kilobytes.
	 */
	public int getUsed() {
		return used;
	}

	/**
	 * Sets the space used on this <code>Partion</code> in kilobytes.
	 * @param used The space used on this <code>Partion</code> in kilobytes.
	 */
	public void setUsed(int used) {
		log.info("used = ["+used + "]");
		this.used = used;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// Labels are padded with spaces so their colons line up under "Partition name:". Example:
		// a total of 1024 prints "         total:\t1024K". A null name prints as "null".
		buffer.append("Partition name:\t").append(getName()).append("\n");
		buffer.append("         total:\t").append(getTotal()).append("K\n");		
		buffer.append("     available:\t").append(getAvailable()).append("K\n");		
		buffer.append("          used:\t").append(getUsed()).append("K\n");		

		return buffer.toString();
	}
}
