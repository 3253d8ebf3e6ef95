package com.cisco.vos.platform.api.util;

import com.cisco.cpi.certMgmt.util.CertUtil;

import java.io.ByteArrayInputStream;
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

/**
 * Use the following to parse XML results for a single operation.
 * The document is assumed to have the following form:
 * 
      <result-document>
      	<declaration/>
      	<result>ok</result>
      	<description>hi &lt;mom&gt;</description>	
      	<root>
      		<element>Hi</element>
      		<element>Mom</element>
      	</root>
      </result-document>
 *
 */

public class ParseResult {
	/**
	 * Each instance parses one results file. Getters use the first matching element and return ""
	 * when the file or tag is missing.
	 */
	private static Log log = LogFactory.getLog(ParseResult.class);
	private static final String RESULT_TAG = "result";
	private static final String RESULT_SUCCESS = "ok";
	private static final String DESCRIPTION_TAG = "description";
	private static final String FAILED_COMPONENT_TAG = "FailedComponent";
	private static final String KEY_TAG = "keytag";
	private static final String PROPFILE_TAG = "propfile";
	private static final String PROPFILE_EXT = ".properties";
	private Document doc = null;
	private Document docFC = null;
	private String resultsFile;
	String failedComponents="";
	
	
	/**
	 * Construct new Parse Result with xml file using default timeout of 0 seconds
	 * 
	 * @param resultsFile the file that is incrementally generated throughout
	 * 		  the process and is consumed by the ParseResult on completion of
	 * 		  the process.
	 */
	public ParseResult(String resultsFile) {
		this(resultsFile, 0);
	}

	/**
	 * Construct new Parse Result with xml file and timeout
	 * 
	 * @param resultsFile the file that is incrementally generated throughout
	 * 		  the process and is consumed by the ParseResult on completion of
	 * 		  the process.
	 * @param timeout maximum wait time in seconds for resultsFile to exist 
	 * 			  before attempting to parse the contents
	 */
	public ParseResult(String resultsFile,int timeout) {
		this(resultsFile,timeout,null);
	}
	
	/**
	 * Construct new Parse Result of specified file with specified timeout and failed component file
	 * 
	 * @param resultsFile the file that is incrementally generated throughout
	 * 		  the process and is consumed by the ParseResult on completion of
	 * 		  the process.
	 * @param timeout maximum wait time in seconds for resultsFile to exist 
	 * 			  before attempting to parse the contents. Ignored if 0.
	 */
	public ParseResult(String resultsFile,int timeout, String failedComponentFile) {
	
		// Waits in 2-second steps while the file is missing or empty. For example, timeout 5
		// allows 3 sleeps, about 6 seconds.
		if (timeout > 0) {
			int waitIncrement = 2;
			int waitTime = 0;
			File flagFile = new File(resultsFile);
			do {
				boolean zeroBytes = false;
				if (flagFile.exists()) {
					if (flagFile.length() == 0) {
						zeroBytes = true;
					}
				}
				else {
					zeroBytes = true;
				}
				if (zeroBytes) {
					try {
						Thread.sleep(waitIncrement * 1000);
						waitTime += waitIncrement;
					} 
					catch (InterruptedException e) {
						log.error("Sleep interrupted in waiting for file: " + resultsFile);
						Thread.currentThread().interrupt();
						break;
					}
				}
				else {
					break;
				}
			}
			while (waitTime < timeout);
		}
		
		synchronized (ParseResult.class) {
		try
		{
		    this.resultsFile = resultsFile;		
			// The builder is static, created on first use and then shared by every instance.
			if (builder == null) {
				// external entities are not resolved while parsing
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// External entities are disabled, so parsing never pulls in content from outside
				// the file.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setExpandEntityReferences(false);
				builder = factory.newDocumentBuilder();
			}
			boolean fromDoubleQuotes = false;
			
			// The whole file is first read as text to test for the marker that decides how it is
			// parsed.
			String tmpMICRoot256 = CertUtil.convertFileToString(this.resultsFile);
					
			
			// Only files containing this certificate subject are rewritten before parsing. All
			// others are parsed straight from disk.
			if(tmpMICRoot256.contains("Subject Name: CN=Cisco Root CA M2")){			 
				log.info("Certificate is Root mic256 ");
				fromDoubleQuotes=true;
			}			
					
			    
			if(fromDoubleQuotes){
				
				log.info("Certificate is mic256 root and needs replacement in content for parsing for display");
				// Every "k]]>" becomes "k.%." in the parsed text, so values read from the document
				// show the replaced sequence.
				String strReplace = "k]]>";
				String strReplaceWith = "k.%.";
				String response_sub = tmpMICRoot256.replace(strReplace, strReplaceWith);
				log.info("Modified content is :"+response_sub);
				ByteArrayInputStream mic256Stream = new ByteArrayInputStream(response_sub.getBytes());
				doc = builder.parse(mic256Stream);
					
			}  else {
				doc = builder.parse(this.resultsFile);
			}
							
		}
		catch (Exception e)
		{
			// After any load failure doc is null, and every getter returns "" or an empty list.
			doc = null;
			log.error("The results file [" + resultsFile + "] could not be loaded", e);
		}
		}
		
		if(failedComponentFile != null){
			try{
				// If the builder was never created, this parse throws. The exception is caught
				// here and docFC stays null.
				synchronized (ParseResult.class) {
					docFC = builder.parse(failedComponentFile);
				}
			}catch (Exception e) {
				docFC = null;
				log.error("The failed component file [" + failedComponentFile + "] could not be loaded", e);
			}
			
			if(docFC != null){
				
				try{
					NodeList nl = docFC.getElementsByTagName(FAILED_COMPONENT_TAG);
					
					if (nl.getLength() > 0)
					{
						// Only the first FailedComponent element is read. Without one,
						// failedComponents stays "".
						failedComponents = nl.item(0).getFirstChild().getTextContent();
					}
				}catch (Exception e){					
					log.error("The value of [" + FAILED_COMPONENT_TAG + "] not available", e);
				}
			}
			
		}
	}
	
	public String getFailedComponents(){
		return failedComponents;
	}
	
	
	private static DocumentBuilder builder = null;

	private String getTagValue(String tag)
	{
		String temp = "";
		if (this.doc != null) {
			try
			{
				NodeList nl = this.doc.getElementsByTagName(tag);
				if (nl.getLength() > 0) {
					// An element with no child node throws here, which is caught and leaves "".
					temp = nl.item(0).getFirstChild().getTextContent();
				}
			}
			catch (Exception e)
			{
				log.error("The value of [" + tag + "] not available", e);
			}
		}
		log.info("The value of [" + tag + "] = [" + temp + "]");
		
		return temp;
	}
	
	private ArrayList getTagValuesAll(String tag)
	{
		ArrayList temp = new ArrayList();
		
		if (this.doc != null) {
			try
			{
				NodeList nl = this.doc.getElementsByTagName(tag);
				if (nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						// One failing element ends the loop, and the values collected before it
						// are kept.
						temp.add(nl.item(i).getFirstChild().getTextContent());
					}
				}
			}
			catch (Exception e)
			{
				log.error("The value of [" + tag + "] not available", e);
			}
		}
		log.info("The value of [" + tag + "] = [" + temp + "]");
		
		return temp;
	}
	
	/**
	 * Get the result string of the operation
	 * 
	 * @return result string or empty string
	 */
	public String getResult()
	{
		return getTagValue(RESULT_TAG);
	}
	
	/**
	 * Get the description string for the operation
	 * 
	 * @return description or empty string
	 */
	public String getDescription()
	{
		return getTagValue(DESCRIPTION_TAG);
	}
	
	public ArrayList getDescriptionAll()
	{
		return getTagValuesAll(DESCRIPTION_TAG);
	}
	
	/**
	 * Get the keyString for the operation
	 * 
	 * @return keyString or empty string
	 */
	public String getKey() {
		return getTagValue(KEY_TAG);
	}

	/**
	 * Return the base name of the property file
	 * 
	 * @return the base name of the property file (excluding extension and path) 
	 */
	
	public String getPropFileBaseName()
	{
		String temp = "";
		try {
			temp = new File(getPropFile()).getName();
			if (temp.endsWith(PROPFILE_EXT)) {
				// Strips the extension, so "a/b/update.properties" gives "update".
				temp = new String(temp.substring(0, temp.lastIndexOf(PROPFILE_EXT)));
			}
		}
		catch (Exception e) {
			log.error("Unable to get baseName of [" + getPropFile() + "]", e);
		}
		
		return temp;
	}
	
	/**
	 * Get the property file name for the operation
	 * 
	 * @return propfile or empty string
	 */
	public String getPropFile() {
		return getTagValue(PROPFILE_TAG);
	}
	
	/**
	 * Get a list of URL's to additional property files
	 * 
	 * @note the value returned by {@link #getPropFile} must exist or no URL's will be returned
	 * 
	 * @return a list of URL's to additional property files
	 */
	public ArrayList<URL> getPropURLs()
	{
		ArrayList<URL> temp = new ArrayList<URL>();
		String pFile = getPropFile();
		// With no propfile the list is empty. A path without a parent makes getParentFile null,
		// and the resulting exception is caught, also giving an empty list.
		if (!pFile.isEmpty()) {
			try {
				File prop = new File(pFile);
				File propDir = prop.getParentFile();
				String[] propFiles = propDir.list(new FilenameFilter() {					
					public boolean accept(File dir, String name)
					{
						return name.endsWith(PROPFILE_EXT);
					}
				});
				String dir = (propDir.getAbsolutePath());
				for (String propFile : propFiles) {
					// Adds a file URL with an empty host for every .properties file in that
					// directory, including the propfile itself.
					temp.add(new URL("file", "", dir + File.separator + propFile));
				}
			}
			catch (Exception e) {
				log.error("Could not locate other prop files for [" + pFile + "]", e);
			}
		}
		return temp;
	}
	
	/**
	 * Determine success or failure of the operation
	 * 
	 * @return true if success false otherwise
	 */
	public boolean isSuccess() {
		// Matches "ok" ignoring case. A missing file or tag gives "" and so false.
		return RESULT_SUCCESS.equalsIgnoreCase(getResult());
	}

}
