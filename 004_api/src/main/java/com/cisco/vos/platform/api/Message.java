/*
 * Abstract base for a keyed message with one of three severity types. The constructor normalises
 * its input so that the key is never null and the type is always one of the three constants, which
 * the is-methods then test by equality.
 */
package com.cisco.vos.platform.api;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Message {

	private static Log log = LogFactory.getLog(Message.class);

	private String messageKey = MESSAGE_DEFAULT;

	public static final String MESSAGE_DEFAULT = "internal.message.default";

	private String messageType = MESSAGE_ERROR;

	public static final String MESSAGE_ERROR = "internal.message.error";
	public static final String MESSAGE_WARNING = "internal.message.warning";
	public static final String MESSAGE_INFO = "internal.message.info";

	public Message(String key, String type) {
		this(key, type, null);
	}

	public Message(String key, String type, Object[] arguments) {
		// If no messageKey is provided we will use the default
		log.info("Message key = [" + key + "]");
		log.info("Message type = [" + type + "]");

		// A null key keeps the field initializer's default key; for example, a subclass built with
		// (null, MESSAGE_INFO) gets key internal.message.default and type info.
		if (key != null) {
			messageKey = key;
		}
		// Any other type, including null, falls back to error; equals is called on the constants,
		// so a null type cannot throw here.
		if (MESSAGE_ERROR.equals(type) || MESSAGE_WARNING.equals(type) || MESSAGE_INFO.equals(type)) {
			messageType = type;
		}
		else {
			// If an invalid messageType is supplied, we'll make an assumption.
			messageType = MESSAGE_ERROR;
			log.info("Updated message type = [" + messageType + "]");
		}
	}

	public String getMessageKey() {
		return messageKey;
	}

	public String getMessageType() {
		return messageType;
	}

	public boolean isError() {
		return MESSAGE_ERROR.equals(messageType);
	}

	public boolean isWarning() {
		return MESSAGE_WARNING.equals(messageType);
	}

	public boolean isInfo() {
		return MESSAGE_INFO.equals(messageType);
	}

}
