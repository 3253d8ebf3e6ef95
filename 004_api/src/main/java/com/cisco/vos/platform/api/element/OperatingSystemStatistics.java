package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>OperatingSystemStatistics</code> class represents the
 * uptime, load average and user statistics obtained from the operating system.
 */
public class OperatingSystemStatistics {

	private static Log log = LogFactory.getLog(OperatingSystemStatistics.class);

	/**
	 * Uptime is kept as three separate parts that start at 0. Nothing here normalises them, so
	 * hours above 23 or minutes above 59 are stored as given.
	 */
	private int daysUp;
	private int hoursUp;
	private int minutesUp;
	/**
	 * Load averages are doubles and are not included in toString.
	 */
	private double loadAverageFifteen;
	private double loadAverageFive;
	private double loadAverageOne;
	/**
	 * UPTIME_KEY and LOAD_AVERAGE_KEY have no matching field; those values exist only as the parts
	 * stored here.
	 */
	private int numberOfUsers;

	// Property keys
	/** The key indicating days up is available. */
	public static final String UPTIME_DAYS_KEY = "operatingsystem.statistics.uptime.days";
	/** The key indicating hours up is available. */
	public static final String UPTIME_HOURS_KEY = "operatingsystem.statistics.uptime.hours";
	/** The key indicating minutes up is available. */
	public static final String UPTIME_MINUTES_KEY = "operatingsystem.statistics.uptime.minutes";
	/** The key indicating total uptime is available. */
	public static final String UPTIME_KEY = "operatingsystem.statistics.uptime";

	/** The key indicating load average is available. */
	public static final String LOAD_AVERAGE_KEY = "operatingsystem.statistics.loadaverage";
	/** The key indicating load average for 15 minute intervals is available. */
	public static final String LOAD_AVERAGE_FIFTEEN_KEY = "operatingsystem.statistics.loadaverage.fifteen";
	/** The key indicating load average for 5 minute intervals is available. */
	public static final String LOAD_AVERAGE_FIVE_KEY = "operatingsystem.statistics.loadaverage.five";
	/** The key indicating load average for 1 minute intervals is available. */
	public static final String LOAD_AVERAGE_ONE_KEY = "operatingsystem.statistics.loadaverage.one";
	/** The key indicating number of users is available. */
	public static final String NUMBER_OF_USERS_KEY = "operatingsystem.statistics.users";

	public int getDaysUp() {
		return daysUp;
	}

	public void setDaysUp(int daysUp) {
		log.info("daysUp = ["+daysUp + "]");
		this.daysUp = daysUp;
	}

	public int getHoursUp() {
		return hoursUp;
	}

	public void setHoursUp(int hoursUp) {
		log.info("hoursUp = ["+hoursUp + "]");
		this.hoursUp = hoursUp;
	}

	public double getLoadAverageFifteen() {
		return loadAverageFifteen;
	}

	public void setLoadAverageFifteen(double loadAverageFifteen) {
		log.info("loadAverageFifteen = ["+loadAverageFifteen + "]");
		this.loadAverageFifteen = loadAverageFifteen;
	}

	public double getLoadAverageFive() {
		return loadAverageFive;
	}

	public void setLoadAverageFive(double loadAverageFive) {
		log.info("loadAverageFive = ["+loadAverageFive + "]");
		this.loadAverageFive = loadAverageFive;
	}

	public double getLoadAverageOne() {
		return loadAverageOne;
	}

	public void setLoadAverageOne(double loadAverageOne) {
		log.info("loadAverageOne = ["+loadAverageOne + "]");
		this.loadAverageOne = loadAverageOne;
	}

	public int getMinutesUp() {
		return minutesUp;
	}

	public void setMinutesUp(int minutesUp) {
		log.info("minutesUp = ["+minutesUp + "]");
		this.minutesUp = minutesUp;
	}

	public int getNumberOfUsers() {
		return numberOfUsers;
	}

	public void setNumberOfUsers(int numberOfUsers) {
		log.info("numberOfUsers = ["+numberOfUsers + "]");
		this.numberOfUsers = numberOfUsers;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		// Only uptime and user count are printed. Example: 3 days, 4 hours, 5 minutes and 2 users
		// give "Uptime:\t3 day(s), 4 hour(s), 5 minute(s) \n" then "Users:\t2\n", with a space
		// before the first newline.
		buffer.append("Uptime:\t").append(getDaysUp()).append(" day(s), ").append(getHoursUp());
				buffer.append(" hour(s), ").append(getMinutesUp()).append(" minute(s) ").append("\n");
		buffer.append("Users:\t").append(getNumberOfUsers()).append("\n");
		
		return buffer.toString();
	}
}
