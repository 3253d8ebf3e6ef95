/*
 * Holds two counts for disks, a number and a total, logs each when it is set, and renders both as
 * a two-line, tab-separated text block.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Disk class
 * 
 * Disk class has total and number of disks
 */

public class Disk {
	private static Log log = LogFactory.getLog(Disk.class);

	//***** int fields *****
	private int number;
	/**
	 * Neither count has an initializer and there is no constructor, so both read 0 until set.
	 */
	private int total;

	public static final String NUMBER_KEY = "disk.number";
	public static final String TOTAL_KEY = "disk.total";

	//***** getNumber() *****
	public int getNumber() {
		return number;
	}
	//***** setNumber() *****
	public void setNumber(int number) {
		log.info("number = [" + number + "]");
		this.number = number;
	}
	
	//***** getTotal() *****
	public int getTotal() {
		return total;
	}
	//***** setTotal() *****
	public void setTotal(int total) {
		log.info("total = [" + total + "]");
		this.total = total;
	}
	
	//***** toString() *****
	@Override
	public String toString () {
		// The total is printed first; for total 4 and number 2 the result is "Disk total:\t4\n
		// number:\t2\n".
		StringBuffer buffer = new StringBuffer();
		buffer.append("Disk total:\t");
		buffer.append(this.getTotal());
		buffer.append("\n");
		buffer.append("    number:\t");
		buffer.append(this.getNumber());
		buffer.append("\n");
		return buffer.toString();
	}

}
