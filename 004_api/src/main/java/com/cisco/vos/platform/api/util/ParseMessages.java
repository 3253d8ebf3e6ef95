/*
 * Reads a message XML file and sorts its message elements into error, warning and info lists of
 * PlatformMessage. The constructor only loads the document, and nothing is sorted until
 * parseMessages is called, so the getters and hasMessages see empty lists before then.
 * parseMessages first gathers the URLs from every properties element, then hands them to each
 * message it builds. Failures to load or parse are logged, not thrown.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.manager.PlatformMessage;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParseMessages 
{
	private static Log log = LogFactory.getLog(ParseMessages.class);
	
	private static final String MESSAGE_TAG = "message";
	private static final String MESSAGE_KEY_ATTR = "key";
	private static final String MESSAGE_TYPE_ATTR = "type";
	private static final String MESSAGE_BASE_PROP_ATTR = "base-properties";
	
	private static final String PROPERTIES_TAG = "properties";
	private static final String PROPERTIES_FILENAME_ATTR = "filename";
	
	private Document        doc              = null;
	private String          msgFile;
	/**
	 * An instance field, so it is still null in the constructor and a new builder is configured
	 * for every ParseMessages.
	 */
	private DocumentBuilder builder          = null;
	
	/**
	 * parseMessages only appends to these lists, so calling it twice adds each message again.
	 */
	private ArrayList<PlatformMessage> errorMessages   = new ArrayList<PlatformMessage>();
	private ArrayList<PlatformMessage> warningMessages = new ArrayList<PlatformMessage>();
	private ArrayList<PlatformMessage> infoMessages    = new ArrayList<PlatformMessage>();
	
	
	public ParseMessages(String msgFile)
	{
		try 
		{
			this.msgFile = msgFile;
			log.error("Parsing message file [" + this.msgFile + "]");
			if (builder == null) 
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builder = factory.newDocumentBuilder();
			}
			doc = builder.parse(this.msgFile);
		}
		catch(Exception e) 
		{
			log.error("The message file [" + this.msgFile + "] could not be loaded", e);
		}
	}
	
	public boolean parseMessages()
	{
		try 
		{
			if (doc != null)
			{
				//Get all the properties files referenced in the message file
				NodeList    messageProps     = doc.getElementsByTagName(PROPERTIES_TAG);
				Element     propElement      = null;
				String      propFile;
				ArrayList<URL> propURLs          = new ArrayList<URL>();
				// The filename attribute must be a full URL such as file:/path/msgs.properties. A
				// bare path makes new URL throw, which ends the parse before any message is added;
				// an empty attribute is skipped.
				for (int i = 0; i < messageProps.getLength(); i++)
				{
					propElement = (Element) messageProps.item(i);
					propFile = propElement.getAttribute(PROPERTIES_FILENAME_ATTR);
					log.error("The message file referencs properties file [" + propFile + "]");
					if ((propFile != null) && (propFile.length() > 0))
					{
						propURLs.add(new URL(propFile));
					}
				}
				
				//Parse the messages to create PlatformMessage objects
				NodeList       messages      = doc.getElementsByTagName(MESSAGE_TAG);
				Element        currMessage   = null;
				PlatformMessage platMessage   = null;
				String         key           = "";
				String         type          = "";
				String         baseProp      = "";
				for (int i = 0; i < messages.getLength(); i++) {
					currMessage = (Element) messages.item(i);
					
					key = currMessage.getAttribute(MESSAGE_KEY_ATTR);
					type = currMessage.getAttribute(MESSAGE_TYPE_ATTR);
					baseProp = currMessage.getAttribute(MESSAGE_BASE_PROP_ATTR);
					
					platMessage = new PlatformMessage(key,type,baseProp);
					// Every message of the file gets the URLs of all properties elements, not only
					// ones tied to that message.
					platMessage.setMessagePropertiesURLs(propURLs);
					
					// Only the exact strings internal.message.error and internal.message.warning
					// select those lists; any other type, including a missing one, files the
					// message as info.
					if ("internal.message.error".equals(type)) {
						this.errorMessages.add(platMessage);
					} else if ("internal.message.warning".equals(type)) {
						this.warningMessages.add(platMessage);
					} else {
						this.infoMessages.add(platMessage);
					}	
				}
			}
		}
		catch (Exception e)
		{
			log.error("The message file [" + msgFile + "] could not be parsed", e);
		}
		
		// On a first call, a file with no message elements, or one that failed to load, returns
		// false.
		return hasMessages();
	}
	
	/**
	 * The getters return the live lists, so changes a caller makes show in later calls.
	 */
	public ArrayList<PlatformMessage> getErrorMessages()
	{
		return this.errorMessages;
	}
	
	public ArrayList<PlatformMessage> getWarningMessages()
	{
		return this.warningMessages;
	}
	
	public ArrayList<PlatformMessage> getInfoMessages()
	{
		return this.infoMessages;
	}
	
	public boolean hasMessages()
	{
		return ((this.errorMessages.size() > 0) || 
				(this.warningMessages.size() > 0) || 
				(this.infoMessages.size() > 0));
	}
}
