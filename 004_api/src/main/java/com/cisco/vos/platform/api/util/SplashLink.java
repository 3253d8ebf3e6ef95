package com.cisco.vos.platform.api.util;

/**
 * 
 * This class represents a link on the landing page of the product
 * 
 */
public class SplashLink {
	public String href = null;
	public String displayName = null;

	// flag to show the recovery url on the link
	public boolean showRecovery = false;

	// display values for the recovery url associated with the link
	public static final String recoveryUrl = "/ssosp/local/login";
	public static final String recoveryUrlLabel = "Recovery URL to bypass Single Sign On (SSO)";
	public static final String recoveryUrlPlatform = "/ssosp/local/login/platform";

	// constructor
	public SplashLink(String href, String displayname, boolean showrecovery) {
		this.href = href;
		this.displayName = displayname;
		this.showRecovery = showrecovery;
	}

	/**
	 * string representation listing display name, href and recovery flag
	 *
	 * @return <String representation of the splash link>
	 */
	@Override
	public String toString() {
		// SSOSplashInfoProvider compares links by this string, so changing its fields or format
		// changes which links count as duplicates.
		StringBuffer sb = new StringBuffer();

		sb.append("displayName=" + displayName
				+ " , href=" + href
				+ " , showRecovery=" + showRecovery);

		return sb.toString();
	}
}
