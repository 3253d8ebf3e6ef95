package com.cisco.vos.platform.api.certenrollment;

import java.io.Serializable;

/**
 * Enroll request: the CSR, with the user ID and password that registration gave.
 */
public class EnrollmentRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] csr;
	private String userID;
	private String password;

	public byte[] getCsr() {
		return csr;
	}

	public void setCsr(byte[] csr) {
		this.csr = csr;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
