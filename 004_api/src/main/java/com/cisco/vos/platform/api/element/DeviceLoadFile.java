package com.cisco.vos.platform.api.element;

import java.util.Date;

/**
 * This file defines the information for a device load that exists on the
 * system.
 */
public final class DeviceLoadFile
{
	/**
	 * All three fields stay null after the default constructor.
	 */
	private String loadFileName;

	private String fileStatus;

	/**
	 * The Date is kept as passed, not copied, so later changes to that Date object show here.
	 */
	private Date fileDate;

	/**
	 * Default constructor.
	 */
	public DeviceLoadFile()
	{
	};

	/**
	 * Constructor that initializes the object with the info passed in.
	 * 
	 * @param loadFileName
	 * @param fileStatus
	 * @param fileDate
	 */
	public DeviceLoadFile(String loadFileName, String fileStatus, Date fileDate)
	{
		this.loadFileName = loadFileName;
		this.fileStatus = fileStatus;
		this.fileDate = fileDate;
	}

	/**
	 * @return
	 */
	public String toString()
	{
		// Null fields print as "null", and the result ends with a trailing space. The date uses
		// Date.toString formatting.
		return loadFileName + " " + fileStatus + " " + fileDate + " ";
	}

	/**
	 * Gets the name of the device load file.
	 * 
	 * @return
	 */
	public String getLoadName()
	{
		// Returns loadFileName; the accessor is named getLoadName.
		return loadFileName;
	}

	/**
	 * Sets the name of the device load file.
	 * 
	 * @param loadFileName
	 */
	public void setLoadName(String loadFileName)
	{
		this.loadFileName = loadFileName;
	}

	/**
	 * Gets the status of the device load file.
	 * 
	 * @return
	 */
	public String getFileStatus()
	{
		return fileStatus;
	}

	/**
	 * Sets the status of the device load file.
	 * 
	 * @param fileStatus
	 */
	public void setFileStatus(String fileStatus)
	{
		this.fileStatus = fileStatus;
	}

	/**
	 * Gets the date of the device load file.
	 * 
	 * @return
	 */
	public Date getFileDate()
	{
		return this.fileDate;
	}

	/**
	 * Sets the date of the device load file.
	 * 
	 * @param fileDate
	 */
	public void setFileDate(Date fileDate)
	{
		this.fileDate = fileDate;
	}
}
