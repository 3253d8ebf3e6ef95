/*
 * Loads an XML list of installable upgrades and turns each InstallItem element into an
 * UpgradeFile. The constructor parses the file once into doc, using a DocumentBuilder created on
 * first use and shared by all instances. A load failure is logged and leaves doc null.
 * getUpgradeFiles then reads the attributes of each item and returns the results keyed by the
 * secure-file name, or an empty map when nothing could be loaded.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.element.UpgradeFile;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParseValidUpgrades 
{
	private static Log log = LogFactory.getLog(ParseValidUpgrades.class);

	private static final String INSTALL_ITEM_TAG                   = "InstallItem";
	private static final String INSTALL_TYPE_ATTR                  = "type";
	private static final String INSTALL_POSTVALIDATED_FILENAME_ATTR= "file";
	private static final String INSTALL_PREVALIDATED_FILENAME_ATTR = "secure-file";
	private static final String INSTALL_VERSION_ATTR               = "version";
	private static final String INSTALL_ESSUDATE_ATTR              = "essu-date";
	private static final String INSTALL_REBOOT_ATTR                = "reboot";
	
	private Document        doc                = null;
	private String          validUpgradesFile  = null;
	/**
	 * Built lazily with external entities and DTD loading turned off, then reused by every later
	 * instance.
	 */
	private static DocumentBuilder builder     = null;
	
	
	public ParseValidUpgrades(String validUpgradesFile)
	{
		try 
		{
			this.validUpgradesFile = validUpgradesFile;
			if (builder == null) 
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builder = factory.newDocumentBuilder();
			}
			doc = builder.parse(this.validUpgradesFile);
		}
		catch(Exception e) 
		{
			log.error("The upgrades file [" + this.validUpgradesFile + "] could not be loaded", e);
		}
	}
	
	/**
	 * A fresh map is built on every call; if an item fails partway through, the items already
	 * added are still returned.
	 */
	public HashMap<String,UpgradeFile> getUpgradeFiles()
	{
		HashMap<String,UpgradeFile> upgradeFiles = new HashMap<String,UpgradeFile>();
		try 
		{
			if (doc != null)
			{
				//Parse the install items to create UpgradeFile objects
				NodeList       installItems      = doc.getElementsByTagName(INSTALL_ITEM_TAG);
				Element        currInstallItem   = null;
				
				String         type              = "";
				String         postValFileName   = "";
				String         preValFileName    = "";
				String         version           = "";
				String         essuDate          = "";
				boolean        reboot            = false;
				
				String         attrValue         = null;
				// Items are read in document order, so when two share a secure-file value the
				// later one replaces the earlier one in the map.
				for (int i = 0; i < installItems.getLength(); i++) 
				{
					currInstallItem = (Element) installItems.item(i);
					
					//Need to make sure everything is defined
					attrValue = currInstallItem.getAttribute(INSTALL_POSTVALIDATED_FILENAME_ATTR);
					// DOM getAttribute returns an empty string for a missing attribute, so an item
					// lacking every attribute still yields an entry keyed by the empty string.
					postValFileName = (attrValue == null ? "" : attrValue);
					attrValue = currInstallItem.getAttribute(INSTALL_PREVALIDATED_FILENAME_ATTR);
					preValFileName = (attrValue == null ? "" : attrValue);
					attrValue = currInstallItem.getAttribute(INSTALL_TYPE_ATTR);
					type  = (attrValue == null ? "" : attrValue);
					attrValue = currInstallItem.getAttribute(INSTALL_VERSION_ATTR);
					version  = (attrValue == null ? "" : attrValue);
					attrValue = currInstallItem.getAttribute(INSTALL_ESSUDATE_ATTR);
					essuDate  = (attrValue == null ? "" : attrValue);
					attrValue = currInstallItem.getAttribute(INSTALL_REBOOT_ATTR);
					// Only the value yes, in any letter case, sets reboot; values such as "true"
					// or "1" leave it false.
					reboot = (attrValue == null ? "" : attrValue).equalsIgnoreCase("yes");
					
					// The secure-file name serves as both the map key and the first argument, and
					// the file attribute is passed last. The two empty strings and false are the
					// same for every entry.
					upgradeFiles.put(preValFileName, new UpgradeFile(preValFileName,"", "", type, false, essuDate, version, reboot, postValFileName));
				}
			}
		}
		catch (Exception e)
		{
			log.error("The valid upgrades file [" + this.validUpgradesFile + "] could not be parsed", e);
		}
		
		return upgradeFiles;
	}
}
