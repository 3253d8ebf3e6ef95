/*
 * Reads a results XML file and gives the text of its result, description, keytag and propfile
 * elements. The constructor can first wait for the file to appear and be non-empty. It then parses
 * the file once into doc, using a DocumentBuilder shared by all instances; a load failure leaves
 * doc null. Every getter goes through getTagValue, which returns an empty string instead of
 * failing, so isSuccess and getPropURLs get a string rather than an exception.
 */
package com.cisco.vos.platform.api.util;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ParseResult 
{
	private static Log log = LogFactory.getLog(ParseResult.class);
	
	private static final String RESULT_TAG      = "result";
	private static final String RESULT_SUCCESS  = "ok";
	private static final String DESCRIPTION_TAG = "description";
	private static final String KEY_TAG         = "keytag";
	private static final String PROPFILE_TAG    = "propfile";
	private static final String PROPFILE_EXT    = ".properties";
	
	private Document        doc         = null;
	private String          resultsFile;
	/**
	 * Created on the first construction and reused by every later instance, so the parser features
	 * are set only once.
	 */
	private static DocumentBuilder builder     = null;
	
	public ParseResult(String resultsFile) {
		this(resultsFile, 0);
	}
	
	public ParseResult(String resultsFile, int timeout) 
	{
		// With timeout 5 and no file, the loop sleeps 2 s three times (sleepTime 2, 4, 6) and
		// stops at 6, so the wait can pass the timeout by up to one interval. If the file is still
		// missing or empty, the parse below fails and doc stays null.
		if (timeout > 0) 
		{
			int interval = 2; //seconds
			int sleepTime = 0;  //seconds
			File file = new File(resultsFile);
			while (!file.exists() || file.length() == 0) {
				if (sleepTime < timeout) {
					try {
						Thread.sleep(interval * 1000);
						sleepTime += interval;
					} catch (InterruptedException e) {
						// An interrupted sleep adds nothing to sleepTime, so the loop simply tries
						// again.
						log.error("Sleep interrupted in waiting for file: " + resultsFile);
					}
				} else {
					break;
				}
			}
		}
		
		try 
		{
			this.resultsFile = resultsFile;
			if (builder == null) 
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builder = factory.newDocumentBuilder();
			}
			doc = builder.parse(this.resultsFile);
		}
		catch(Exception e) 
		{
			doc = null;
			log.error("The results file [" + this.resultsFile + "] could not be loaded", e);
		}
	}
	
	private String getTagValue(String tagName)
	{
		String value = "";
		if (doc != null) {
			try 
			{
				//Need to make sure that a value will be returned even if the tag is not present.
				NodeList tagNode = doc.getElementsByTagName(tagName);
				if (tagNode.getLength() > 0) {
					// Only the first matching element is read; an element with no child makes
					// getFirstChild return null, and the catch turns that into an empty value.
					value = tagNode.item(0).getFirstChild().getTextContent();
				}
			}
			catch (Exception e)
			{
				log.error("The value of [" + tagName + "] not available", e);
			}
		}
		log.info("The value of [" + tagName  + "] = [" + value + "]");
		return value;
	}
	
	public String getResult() {
		return getTagValue(RESULT_TAG);
	}
	
	public String getDescription() {
		return getTagValue(DESCRIPTION_TAG);
	}
	
	public String getKey() {
		return getTagValue(KEY_TAG);
	}
	
	public String getPropFileBaseName() {
		String tagValue = "";
		try {
			// For "/opt/x/msgs.properties" this yields "msgs"; a name without the extension is
			// returned whole, and an empty propfile gives "".
			File propFile = new File(getPropFile());
			tagValue = propFile.getName();
			if (tagValue.endsWith(PROPFILE_EXT)) {
				tagValue = tagValue.substring(0, tagValue.lastIndexOf(PROPFILE_EXT));
			}
		} catch (Exception e) {
			log.error("Unable to get baseName of [" + getPropFile() + "]", e);
		}
		return tagValue;
	}
	
	public String getPropFile() {
		return getTagValue(PROPFILE_TAG);
	}
	
	public ArrayList<URL> getPropURLs() {
		ArrayList<URL> properties = new ArrayList<URL>();
		String propFileLocation = getPropFile();
		if (!propFileLocation.isEmpty()) {
			try {
				File propFile = new File(propFileLocation);
				File parentDir = propFile.getParentFile();
				// Lists every .properties file in the propfile's directory, not just the propfile
				// itself. A path with no parent, or a directory that cannot be listed, throws here
				// and leaves the list empty.
				String[] props = parentDir.list(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(PROPFILE_EXT);
					}
				});
				String dir = parentDir.getAbsolutePath();
				for (String prop : props) {
					properties.add(new URL("file","", dir + File.separator + prop));
				}
			} catch (Exception e) {
				log.error("Could not locate other prop files for [" + propFileLocation + "]", e);
			}
		}
		return properties;
	}
	
	public boolean isSuccess() {
		return RESULT_SUCCESS.equalsIgnoreCase(getResult());
	}
}
