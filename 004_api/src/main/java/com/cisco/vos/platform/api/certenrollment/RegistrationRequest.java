/*
 * Carries the input of the register call, which the binding stub sends as its single arg0
 * parameter. The bean serializer reads its three properties; the int node count is 0 if it was
 * never set.
 */
package com.cisco.vos.platform.api.certenrollment;

import java.io.Serializable;

/**
 * Register request: the licence's node count, signature and tag.
 */
public class RegistrationRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private int nodeIDCount;
	private byte[] signature;
	private String tag;

	public int getNodeIDCount() {
		return nodeIDCount;
	}

	public void setNodeIDCount(int nodeIDCount) {
		this.nodeIDCount = nodeIDCount;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
