/*
 * Wraps a message key and type, handed to the Message superclass, with a parameter array that is
 * logged entry by entry and stored without copying.
 */
package com.cisco.vos.platform.api.services.element;

import com.cisco.vos.platform.api.Message;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoteMessage extends Message{
	/** Logger. */
	private static Log log = LogFactory.getLog(RemoteMessage.class);

	public RemoteMessage(String messageKey, String messageType, String[] messageParams) {
		super(messageKey, messageType);
		if (messageParams != null) {
			for (int i = 0; i < messageParams.length; i++) {
				log.info("Message param[" + i + "] = [" + messageParams[i] + "]");
			}
			this.messageParams = messageParams;
		}
		else {
			// A null parameter array becomes an empty one, so getMessageParams never returns null.
			this.messageParams = new String[0];
		}
	}

	private String[] messageParams = null;
	
	public String[] getMessageParams() {
		return this.messageParams;
	}

}
