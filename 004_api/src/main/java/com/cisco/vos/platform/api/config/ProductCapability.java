package com.cisco.vos.platform.api.config;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ProductCapability provides access to the configuration in the product
 * capability configuration file passed as argument provided that is exist
 * and the calling program in the position to read from . To parse the XML, this
 * class uses DomHelper.
 * 
 * This class provides a method named as getProductFeatureConfigElement() that
 * gives you the config value for the simple upgrade feature defined in the product
 * capabilty config file which can be passed as parameter to this method.
 * 
 * Usage is
 * 
 * boolean status = ProductCapability.getProductFeatureConfigElement(config-file);
 * 
 * Possible return value are : - 
 *          true -- > Feature is defined as enable for the node where the configuration file resides.
 *          false --> Feature is defined as disable, not defined, or the configuration file is missing.
 *          
 */


public class ProductCapability extends DomHelper
{
    private static Log log = LogFactory.getLog( ProductCapability.class );

    // reentrant read-write lock for concurrent reading and exclusive writing
    protected final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();


    // XML elements and attributes within the product capability config file
    private static final String FEATURE_TAG               = "feature";
    private static final String INSTALL_TAG               = "install";
    private static final String CONFIG_TAG                = "config";
    private static final String NAME_TAG                  = "name";
    private static final String ENABLE = "enable";
    //Feature Name
    private static final String SIMPLE_UPGRADE            = "simpleupgrade";


    /**
     * This method returns the defined config value for the simple upgrade feature
     * defined in product capability config file.
     * 
     * @param config_file_location   [String] The full path of the product capability config file
     * @return <code>boolean - config value</code> true if enabled and false otherwise
     */
    public static boolean getProductFeatureConfigElement(String config_file_location)
    {
    	    // The default is "disable". A missing file, a missing feature, a missing config
    	    // attribute or any exception all end in false.
    	    String str_config = "disable" ;
    		// This flag records whether the read lock was taken. The lock is taken only when the
    		// file exists, and unlocking a read lock that is not held throws
    		// IllegalMonitorStateException.
    		int isLocked = 0; 
            try 
            {
            	File obj_file = new File(config_file_location);
            	if (obj_file.exists())
            	{
                lock.readLock().lock();
                isLocked = 1;

                Document  doc  = getDoc(config_file_location);

                // With no install element in the document, no feature is read and the result is
                // false.
                NodeList  list = getElements(INSTALL_TAG, doc); 
                for (int i = 0; i < list.getLength(); i++) 
                {
                	if (list.item(i).getNodeType() == Node.ELEMENT_NODE) 
                	{
				        // Features are searched across the whole document, not only inside the
				        // current install element. Each pass of the outer loop repeats the same
				        // search with the same outcome.
				        NodeList fList = getElements(FEATURE_TAG, doc);
				        for (int j = 0; j < fList.getLength(); j++) 
                        {
				           Node fNode = fList.item(j);

				           if (fNode.getNodeType() == Node.ELEMENT_NODE) 
                           {
				        	   Element fElement = (Element) fNode;
				        	   // The name match ignores case. DOM getAttribute returns an empty
				        	   // string when the attribute is absent, so a feature without a name
				        	   // never matches.
				        	   if(fElement.getAttribute(NAME_TAG).toString().equalsIgnoreCase(SIMPLE_UPGRADE)) 
				        	   {
				        		   str_config  = fElement.getAttribute(CONFIG_TAG);
             	                   log.info("Simple upgrade feature config setting is :" + str_config);
				        		   // This break ends only the feature loop; the install loop
				        		   // carries on.
				        		   break;
				           } 
				        } 
				       } // for j loop ends here
				       } // list.item(i).getNodeType() == Node.ELEMENT_NODE ends here for i loop
				   }  // i loop ends here
            	}
            	else
            	{
            		log.info("The given config file does not present on the node where the code is being run. So kae the fetaure as enable by default");
            		isLocked = 0;
            	}

            } 
            catch (Exception e)
            {
                log.error("Failed to read product feature config details ", e);
            }
            finally
            {
                if (isLocked != 0)
                {
                    lock.readLock().unlock();
                }
            }
            // The comparison ignores case, so "Enable" or "ENABLE" also return true.
            if(str_config.equalsIgnoreCase(ENABLE))
            {
               return true;
            }
            else
            {
               return false;
            }
    }
}
