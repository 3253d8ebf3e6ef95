package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>Memory</code> class represents total resident memory and <code>MemoryStatistics</code>.
 *
 */
public class Memory {
	private static Log log = LogFactory.getLog(Memory.class);

	/**
	 * Total is in megabytes while MemoryStatistics values are in kilobytes; no conversion happens
	 * between the two.
	 */
	private int total;
	/**
	 * Starts null and is never created by this class, so it must be set before toString is called
	 * or that call throws.
	 */
	private MemoryStatistics statistics;

	/** The key indicating the total memory is available. */
	public static final String TOTAL_KEY = "memory.total";


	/**
	 * Gets the total amount of resident RAM, in megabytes.
	 * Example: 2048
	 * @return The total amount of resident RAM, in megabytes.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Sets the total amount of resident RAM, in megabytes.
	 * Example: 2048
	 * @param total The total amount of resident RAM, in megabytes.
	 */
	public void setTotal(int total) {
		log.info("total = [" + total + "]");
		this.total = total;
	}

	/**
	 * Gets the {@link MemoryStatistics} statistics for this RAM object.
	 * @return The {@link MemoryStatistics} statistics for this RAM object.
	 */
	public MemoryStatistics getStatistics() {
		return statistics;
	}

	/**
	 * Sets the {@link MemoryStatistics} statistics for this RAM object.
	 * @param statistics The {@link MemoryStatistics} statistics for this RAM object.
	 */
	public void setStatistics(MemoryStatistics statistics) {
		this.statistics = statistics;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// Example: a total of 2048 prints "Total Memory:\t2048M", followed by the statistics
		// lines.
		buffer.append("Total Memory:\t").append(getTotal()).append(
				"M\n");
		buffer.append(getStatistics().toString());

		return buffer.toString();
	}

}
