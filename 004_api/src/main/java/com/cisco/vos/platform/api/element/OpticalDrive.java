package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>OpticalDrive</code> class represents an optical drive and its drive tray type.
 */
public class OpticalDrive {
	private static Log log = LogFactory.getLog(OpticalDrive.class);

	/** The tray is motorized. */
	public static final String TYPE_MOTORIZED_TRAY = "opticaldrive.drivetray.motorized";
	/** The tray is manual. */
	public static final String TYPE_NONMOTORIZED_TRAY = "opticaldrive.drivetray.nonmotorized";

	/**
	 * Defaults to the non-motorized type, so a drive whose tray was never set reports no motor.
	 */
	private String driveTray = TYPE_NONMOTORIZED_TRAY;
	/** The key indicating the drive tray is available. */
	public static final String DRIVE_TRAY_KEY = "opticaldrive.drivetray";

	/**
	 * Gets the Drive Tray of the optical drive.
	 *
	 * @return The Drive Tray of the optical drive.
	 */
	public String getDriveTray() {
		return driveTray;
	}

	/**
	 * Sets the Drive Tray of the optical drive.
	 *
	 * @param driveTray The Drive Tray of the optical drive.
	 */
	public void setDriveTray(String driveTray) {
		log.info("driveTray = ["+driveTray + "]");
		this.driveTray = driveTray;
	}

	/**
	 * Gets whether the drive tray is motorized or not.
	 *
	 * @return True, if the drive tray is motorized, false otherwise.
	 */
	public boolean hasMotorizedDriveTray() {
		// Calling equals on the constant means a null tray gives false rather than an exception.
		// Any value other than the exact motorized constant counts as not motorized.
		return TYPE_MOTORIZED_TRAY.equals(getDriveTray());
	}
}
