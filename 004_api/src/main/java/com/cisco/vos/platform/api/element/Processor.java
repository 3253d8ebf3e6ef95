package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>Processor</code> class represents the CPUs of the server and their <code>ProcessorStatistics</code>.
 *
 */
public class Processor {
	private static Log log = LogFactory.getLog(Processor.class);

	private int totalCpus;
	private int speed;
	private String type;
	private ProcessorStatistics statistics;

	/**
	 * Gets the number of CPUs.
	 * @return The number of CPUs.
	 */
	public int getTotalCpus() {
		return totalCpus;
	}

	/**
	 * Sets the number of CPUs.
	 * @param totalCpus The number of CPUs.
	 */
	public void setTotalCpus(int totalCpus) {
		log.info("totalCpus = [" + totalCpus + "]");
		this.totalCpus = totalCpus;
	}

	/**
	 * Gets the CPU speed, in MHz.
	 * @return The CPU speed, in MHz.
	 */
	public int getSpeed() {
		return speed;
	}

	/**
	 * Sets the CPU speed, in MHz.
	 * @param speed The CPU speed, in MHz.
	 */
	public void setSpeed(int speed) {
		log.info("speed = [" + speed + "]");
		this.speed = speed;
	}

	/**
	 * Gets the CPU type.
	 * @return The CPU type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the CPU type.
	 * @param type The CPU type.
	 */
	public void setType(String type) {
		log.info("type = [" + type + "]");
		this.type = type;
	}

	/**
	 * Sets the {@link ProcessorStatistics} statistics for these CPUs.
	 * @param statistics The {@link ProcessorStatistics} statistics for these CPUs.
	 */
	public void setStatistics(ProcessorStatistics statistics) {
		this.statistics = statistics;
	}
}
