/*
 * Holds firmware version, BIOS information and write-cache status for a device.
 * setWriteCacheStatus turns short words into full status constants, and isWriteCacheDisabled
 * compares against one of those constants. As a result, callers may pass either the short word or
 * the full constant and get the same answer.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hardware Settings Class
 * 
 * A HardwareSettings Class represents settings of a physical device. Each setting has Firmware Version, BIOS Information,
 * WriteCache Status (disabled, enabled, etc). 
 */
public class HardwareSettings {
	private static Log log = LogFactory.getLog(HardwareSettings.class);
	private String firmwareVer = "";
	public static final String FIRMWARE_VERSION_KEY = "hardware.settings.firmware";
	
	/**
	 * Set through setBIOSInfo, which logs the value and stores it unchanged.
	 */
	private String BIOSInfo = "";
	public static final String BIOS_INFORMATION_KEY = "hardware.settings.bios";

	/**
	 * The default is the same text as WRITECACHESTATUS_UNKNOWN, so a fresh object reports unknown.
	 */
	private String writeCacheStatus = "hardware.settings.writecachestatus.unknown";
	public static final String WRITECACHESTATUS_ENABLED = "hardware.settings.writecachestatus.enabled";
	public static final String WRITECACHESTATUS_DISABLED = "hardware.settings.writecachestatus.disabled";
	public static final String WRITECACHESTATUS_NOTSUPPORTED = "hardware.settings.writecachestatus.notsupported";
	public static final String WRITECACHESTATUS_UNKNOWN = "hardware.settings.writecachestatus.unknown";

	public static final String WRITECACHE_KEY = "hardware.settings.writecachestatus";
	
	//***** default Constructor *****
	public HardwareSettings() {}
	
	//***** short Constructor *****
	public HardwareSettings(String firmwareVer) {
		// Only the firmware version is set here; BIOS information stays "" and the write-cache
		// status stays unknown.
		setFirmwareVer(firmwareVer);
	}
	
	//***** getFirmwareVer *****  
	public String getFirmwareVer() {
		return this.firmwareVer;
	} 
	//***** setFirmwareVer *****
	public void setFirmwareVer(String firmwareVer) {
		log.info("firmware version = [" + firmwareVer + "]");
		this.firmwareVer = firmwareVer;
	} 
	
	//***** getBIOSInfo *****  
	public String getBIOSInfo() {
		return BIOSInfo;
	} 
	//***** setBIOSInfo *****
	public void setBIOSInfo(String biosInfo) {
		log.info("BIOS Information = [" + biosInfo + "]");
		BIOSInfo = biosInfo;
	} 
	
	//***** getWriteCacheStatus *****  
	public String getWriteCacheStatus() {
		return writeCacheStatus;
	} 
	//***** setWriteCacheStatus *****
	public void setWriteCacheStatus(String writeCacheStatus) {
		log.info("writeCacheStatus = [" + writeCacheStatus + "]");
		// The comparison ignores case, so "Enabled" and "ENABLED" both become
		// WRITECACHESTATUS_ENABLED.
		if ("enabled".equalsIgnoreCase(writeCacheStatus)) {
			this.writeCacheStatus = WRITECACHESTATUS_ENABLED;
			log.info("modified writeCacheStatus = [" + this.writeCacheStatus + "]");			
		} else if ("disabled".equalsIgnoreCase(writeCacheStatus)) {
			this.writeCacheStatus = WRITECACHESTATUS_DISABLED;
			log.info("modified writeCacheStatus = [" + this.writeCacheStatus + "]");			
		} else if ("unsupported".equalsIgnoreCase(writeCacheStatus)) {
			this.writeCacheStatus = WRITECACHESTATUS_NOTSUPPORTED;
			log.info("modified writeCacheStatus = [" + this.writeCacheStatus + "]");			
		} else if ("unknown".equalsIgnoreCase(writeCacheStatus)) {
			this.writeCacheStatus = WRITECACHESTATUS_UNKNOWN;
			log.info("modified writeCacheStatus = [" + this.writeCacheStatus + "]");			
		} else {
			// Any other input is kept as given, including null, a full constant, or a word with
			// spaces. For example, "disabled " with a trailing space is stored raw and does not
			// count as disabled.
			this.writeCacheStatus = writeCacheStatus;
		}
	}

	//***** isWriteCacheDisabled *****
	public boolean isWriteCacheDisabled() {
		// The constant is on the left, so a null status returns false instead of throwing. Both
		// "Disabled" and the full disabled constant return true.
		return (WRITECACHESTATUS_DISABLED.equals(this.getWriteCacheStatus()));
	}
}
