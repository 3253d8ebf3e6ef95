/*
 * Holds the result of an enroll call as a Serializable bean, which the binding stub maps to XML
 * through its getter and setter pairs. The code is typed as EnrollResponseCode, and the issued
 * certificate and its root chain travel as raw byte arrays.
 */
package com.cisco.vos.platform.api.certenrollment;

import java.io.Serializable;

/**
 * Enroll response: the code, and on success the issued certificate and its root chain.
 */
public class EnrollmentResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private EnrollResponseCode responseCode;
	private String errorMessage;
	private byte[] certificate;
	private byte[] rootChain;

	public EnrollResponseCode getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(EnrollResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns the stored array itself rather than a copy, so a caller's changes to it show in this
	 * object.
	 */
	public byte[] getCertificate() {
		return certificate;
	}

	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	public byte[] getRootChain() {
		return rootChain;
	}

	public void setRootChain(byte[] rootChain) {
		this.rootChain = rootChain;
	}
}
