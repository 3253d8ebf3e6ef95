/*
 * Holds the result of the register call, deserialized by the binding stub into a bean whose code
 * is a RegisterResponseCode. The user ID and password it returns are the ones an EnrollmentRequest
 * later carries with the CSR.
 */
package com.cisco.vos.platform.api.certenrollment;

import java.io.Serializable;

/**
 * Register response: the code, and on success the user ID and password for later enroll requests.
 */
public class RegistrationResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private RegisterResponseCode responseCode;
	private String userID;
	private String password;
	private String errorMessage;

	public RegisterResponseCode getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(RegisterResponseCode responseCode) {
		this.responseCode = responseCode;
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

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
