package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.Message;

import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class extends the {@link com.cisco.vos.platform.api.Message} class to
 * provide the means to structure platforms specific resource bundles (i.e. message
 * properties files) for error session messages. It does so by defining the platform
 * <b>messagePropertiesFile</b> as the location of the message properties file to
 * be used with the specified message key to localize the error session message. In
 * order to provide flexibility, each platform could have its own error
 * session resource bundle. Additionally, using the locale independent
 * resource bundle naming convention, the correct properties file will be used
 * for a specified locale.
 * 
 */
public class PlatformMessage extends Message {

    /**
     * Logger for this class
     */
    private static Log log = LogFactory.getLog(PlatformMessage.class);
    
	/**
	 * Array of message parameter objects used to replace tokenized strings in the
	 * resource bundle associated with this message.
	 */
	private Object[] messageParams = null;
	
	/**
	 * Resource bundle name used by the platform process
	 * when this message is used to compose displayable messages.
	 */
	private String messagePropertiesFile = "resource.platform-api-messages";
	
	/**
	 * {@link java.util.ArrayList} of message properties file {@link java.net.URL}s
	 * accessible by the platform application including the platform specific message
	 * properties file resource bundle.
	 */
	private ArrayList<URL> messagePropertiesURLs = new ArrayList<URL>();

	/**
	 * @param code A key string that can be used to reference a message resource
	 * @param defaultMessage The default message that will be used if no message resource exists for
	 * the supplied code
	 */
	public PlatformMessage(String code, String defaultMessage) {
		this(code, defaultMessage, null, "", null);
	}

	/**
	 * @param code A key string that can be used to reference a message resource.
	 * @param defaultMessage The default message that will be used if no message
	 * resource exists for the supplied code.
	 * @param messageParams Array of message parameter objects used to replace
	 * tokenized strings in the resource bundle associated with the code.
	 */
	public PlatformMessage(String code, String defaultMessage, Object[] messageParams) {
		this(code, defaultMessage, messageParams, "", null);
	}

	/**
	 * @param code A key string that can be used to reference a message resource.
	 * @param defaultMessage The default message that will be used if no message
	 * resource exists for the supplied code.
	 * @param messagePropertiesFile Platform specific resource bundle name.
	 */
	public PlatformMessage(String code, String defaultMessage, String messagePropertiesFile) {
		this(code, defaultMessage, null, messagePropertiesFile, null);
	}

	/**
	 * @param code A key string that can be used to reference a message resource.
	 * @param defaultMessage The default message that will be used if no message
	 * resource exists for the supplied code.
	 * @param messageParams Array of message parameter objects used to replace
	 * tokenized strings in the resource bundle associated with the code.
	 * @param messagePropertiesFile Platform specific resource bundle name.
	 */
	public PlatformMessage(String code, String defaultMessage, Object[] messageParams,
							String messagePropertiesFile) {
		this(code, defaultMessage, messageParams, messagePropertiesFile, null);
	}
	
	/**
	 * @param code A key string that can be used to reference a message resource.
	 * @param defaultMessage The default message that will be used if no message
	 * resource exists for the supplied code.
	 * @param messageParams Array of message parameter objects used to replace
	 * tokenized strings in the resource bundle associated with the code.
	 * @param messagePropertiesFile Platform specific resource bundle name.
	 * @param urls {@link java.util.ArrayList} of message properties file URLs.
	 */
	public PlatformMessage(String code, String defaultMessage, Object[] messageParams,
							String messagePropertiesFile, ArrayList<URL> urls) {
		super(code, defaultMessage, messageParams);
		if (messageParams != null) {
			for(int i = 0; i < messageParams.length; i++) {
                log.info("Message param[" + i + "] = [" + messageParams[i] + "]");
            }
			this.messageParams = messageParams ;
		} else
			this.messageParams = new Object[0];
		
		log.info("Message properties file = [" + messagePropertiesFile + "]");
		if (messagePropertiesFile != null)
			this.messagePropertiesFile = messagePropertiesFile ;
		
		log.info("Message properties URLs = [" + urls + "]");
		if (urls != null)
			this.messagePropertiesURLs = urls ;
	}
	
	
	
	/**
	 * @return Array of message parameter Objects used to replace tokenized strings
	 * in the resource bundle associated with the type of this error session
	 * message.
	 */
	public Object[] getMessageParams() {
		return messageParams ;
	}

	/**
	 * @return Array of Strings used to replace tokenized strings
	 * in the resource bundle associated with the type of this error session
	 * message. Note that if the element in the Object array is other than a
	 * String, the toString() method is used to obtain a String representation
	 * for the item in the Object array.
	 */
	public String[] getMessageParamsAsStringArray() {
		String[] resultArray = new String[messageParams.length] ;
        for(int i = 0; i < resultArray.length; i++) {
            resultArray[i] = String.valueOf(messageParams[i]) ;
        }
		return resultArray ;
	}

	/**
	 * @return the platform specific resource bundle name.
	 */
	public String getMessagePropertiesFile() {
		return messagePropertiesFile ;
	}

	/**
	 * @return the {@link java.util.ArrayList} of message properties file
	 * {@link java.net.URL}s accessible by the platform application including the
	 * platform specific message properties file resource bundle.
	 */
	public ArrayList<URL> getMessagePropertiesURLs() {
		return messagePropertiesURLs ;
	}

	/**
	 * Replaces the {@link java.util.ArrayList} of message properties file
	 * {@link java.net.URL}s accessible by the platform application with the
	 * specified one.
	 *
	 * @param urls The {@link java.util.ArrayList} of message properties file URLs.
	 */
	public void setMessagePropertiesURLs(ArrayList<URL> urls) {
		log.info("Message properties URLs = [" + urls + "]");
		this.messagePropertiesURLs = urls ;
	}

	/**
	 * Adds the specified message properties file {@link java.net.URL}
	 * to the {@link java.util.ArrayList} of those accessible by
	 * the platform application including the platform specific message properties file
	 * resource bundle.
	 *
	 * @param url to add to the {@link java.util.ArrayList} of the message properties file URLs.
	 */
	public void addMessagePropertiesURLs(URL url) {
    	log.info("Adding message properties URL [" + url + "]");
    	this.messagePropertiesURLs.add(url);
	}
}
