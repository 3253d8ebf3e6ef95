/*
 * Base for responses returned to remote callers, holding a result string and an array of
 * RemoteMessage entries. The result starts as the failed value and changes only through setResult:
 * set directly, set to processing, or taken from a PlatformManager's status. Messages are replaced
 * wholesale, converted one-for-one from platform messages, or appended one error at a time.
 */
package com.cisco.vos.platform.api.services.element;

import com.cisco.vos.platform.api.manager.PlatformManager;
import com.cisco.vos.platform.api.manager.PlatformMessage;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Defines basic remote response object
 * 
 */
public abstract class RemoteResponse {
	/** Logger. */
	private static Log log = LogFactory.getLog(RemoteResponse.class);
	
	private RemoteMessage[] remoteMessages = null;
	public RemoteMessage[] getRemoteMessages() { return this.remoteMessages; }
	public void setRemoteMessages(RemoteMessage[] remoteMessages) { this.remoteMessages = remoteMessages; }
	/**
	 * Replaces any existing messages. Each PlatformMessage becomes a RemoteMessage at the same
	 * index, keeping its key, type and parameters.
	 */
	public void setRemoteMessages(ArrayList<PlatformMessage> platformMessages) {
		this.remoteMessages = new RemoteMessage[platformMessages.size()];
		log.info("Converting platform messages to remote messages...");
		PlatformMessage pm = null;
		for (int i = 0; i < platformMessages.size(); i++) {
			pm = platformMessages.get(i);
			this.remoteMessages[i] = new RemoteMessage(pm.getMessageKey(), pm.getMessageType(), pm.getMessageParamsAsStringArray());
		}
	}
	
	public void addError(String messageKey, String[] messageParams) {
		if (this.remoteMessages == null) {
			this.remoteMessages = new RemoteMessage[] {new RemoteMessage(messageKey, "internal.message.error", messageParams)};
		}
		else {
			// Growing by one copies the array. For example, three existing messages become a
			// four-slot array with the new error at index 3.
			this.remoteMessages = Arrays.copyOf(this.remoteMessages, this.remoteMessages.length + 1);
			this.remoteMessages[this.remoteMessages.length - 1] = new RemoteMessage(messageKey, "internal.message.error", messageParams);
		}
	}
	
	/**
	 * Validation errors are stored exactly like other errors, with the error message type.
	 */
	public void addValidationError(String messageKey, String[] messageParams) {
		addError(messageKey, messageParams);
	}

	public static final String REQUEST_PROCESSING = "internal.request.processing";
	public static final String REQUEST_COMPLETE = "internal.request.complete";
	public static final String REQUEST_COMPLETE_MESSAGE = "internal.request.complete.message";
	public static final String REQUEST_FAILED = "internal.request.failed";

	/**
	 * Defaults to failed, so a response whose result is never set reports failure.
	 */
	private String result = REQUEST_FAILED;
	public String getResult() { return this.result; }	
	public void setResult(String result) { log.info("result = [" + result + "]"); this.result = result; }
	public void setResultToProcessing() {
		this.setResult(REQUEST_PROCESSING);
	}
	/**
	 * Set result of remote soap request.
	 * 
	 * @param manager PlatformManager instance providing status information.
	 */
	public void setResult(PlatformManager manager) {
		setResult(manager.getStatus());
	}
}
