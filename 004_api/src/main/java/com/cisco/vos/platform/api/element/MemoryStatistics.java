package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>MemoryStatistics</code> class represents the memory statistics obtained from the operating system.
 */
public class MemoryStatistics {

	private static Log log = LogFactory.getLog(MemoryStatistics.class);
	/**
	 * All values are in kilobytes and start at 0. No constructor sets them, so an unset field
	 * reads the same as a real zero.
	 */
	private int available;
	private int buffers;
	private int cached;
	private int shared;
	private int used;
	/**
	 * No check ties used, available, cached, shared or buffers to totalUsable, so the parts need
	 * not add up to it.
	 */
	private int totalUsable;

	// Property keys
	public static final String AVAILABLE_KEY ="memory.statistics.available";
	public static final String BUFFERS_KEY ="memory.statistics.buffers";
	public static final String CACHED_KEY = "memory.statistics.cached";
	public static final String SHARED_KEY = "memory.statistics.shared";
	public static final String USED_KEY = "memory.statistics.used";
	public static final String TOTAL_USABLE_KEY = "memory.statistics.totalusable";

	/**
	 * Gets the amount of resident RAM, in kilobytes, which available for use.
	 * Example: 123456
	 * @return The amount of resident RAM, in kilobytes, which available for use.
	 */
	public int getAvailable() {
		return available;
	}
	/**
	 * Sets the amount of resident RAM, in kilobytes, which available for use.
	 * Example: 123456
	 * @param available The amount of resident RAM, in kilobytes, which available for use.
	 */
	public void setAvailable(int available) {
		// Each setter logs the value at info level and stores it without any range check, so
		// negative values are kept as given.
		log.info("available = ["+available + "]");
		this.available = available;
	}
	/**
	 * Gets the amount of resident RAM, in kilobytes, which allocated to system buffers.
	 * Example: 123456
	 * @return The amount of resident RAM, in kilobytes, which allocated to system buffers.
	 */
	public int getBuffers() {
		return buffers;
	}
	/**
	 * Sets the amount of resident RAM, in kilobytes, which allocated to system buffers.
	 * Example: 123456
	 * @param buffers The amount of resident RAM, in kilobytes, which allocated to system buffers.
	 */
	public void setBuffers(int buffers) {
		log.info("buffers = ["+buffers + "]");
		this.buffers = buffers;
	}
	/**
	 * Gets the amount of resident RAM, in kilobytes, which allocated to system cache.
	 * Example: 123456
	 * @return The amount of resident RAM, in kilobytes, which allocated to system cache.
	 */
	public int getCached() {
		return cached;
	}

	/**
	 * Sets the amount of resident RAM, in kilobytes, which allocated to system cache.
	 * Example: 123456
	 * @param cached The amount of resident RAM, in kilobytes, which allocated to system cache.
	 */
	public void setCached(int cached) {
		log.info("cached = ["+cached + "]");
		this.cached = cached;
	}
	/**
	 * Gets the amount of resident RAM, in kilobytes, which is shared.
	 * Example: 123456
	 * @return The amount of resident RAM, in kilobytes, which is shared.
	 */
	public int getShared() {
		return shared;
	}
	/**
	 * Sets the amount of resident RAM, in kilobytes, which is shared.
	 * Example: 123456
	 * @param shared The amount of resident RAM, in kilobytes, which is shared.
	 */
	public void setShared(int shared) {
		log.info("shared = ["+shared + "]");
		this.shared = shared;
	}
	/**
	 * Gets the amount of resident RAM, in kilobytes, which is used.
	 * Example: 123456
	 * @return The amount of resident RAM, in kilobytes, which is used.
	 */
	public int getUsed() {
		return used;
	}
	/**
	 * Sets the amount of resident RAM, in kilobytes, which is used.
	 * Example: 123456
	 * @param used The amount of resident RAM, in kilobytes, which is used.
	 */
	public void setUsed(int used) {
		log.info("used = ["+used + "]");
		this.used = used;
	}
	/**
	 * Gets the total amount of usable resident RAM, in kilobytes.
	 * @return The total amount of usable resident RAM, in kilobytes.
	 */
	public int getTotalUsable() {
		return totalUsable;
	}
	/**
	 * Sets the total amount of usable resident RAM, in kilobytes.
	 * @param totalUsable The total amount of usable resident RAM, in kilobytes.
	 */
	public void setTotalUsable(int totalUsable) {
		log.info("totalUsable = ["+totalUsable + "]");
		this.totalUsable = totalUsable;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// Lines print in a fixed order, each with a "K" suffix. The available value is labelled
		// "Free Memory", so 123456 prints "Free Memory:\t123456K".
		buffer.append("Total Usable Memory:\t").append(getTotalUsable()).append("K\n");
		buffer.append("Free Memory:\t").append(getAvailable()).append("K\n");
		buffer.append("Used Memory:\t").append(getUsed()).append("K\n");
		buffer.append("Cached Memory:\t").append(getCached()).append("K\n");
		buffer.append("Shared Memory:\t").append(getShared()).append("K\n");
		buffer.append("Buffer Memory:\t").append(getBuffers()).append("K\n");

		return buffer.toString();
	}
}
