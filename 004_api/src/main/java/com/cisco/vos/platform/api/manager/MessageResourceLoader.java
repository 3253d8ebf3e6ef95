package com.cisco.vos.platform.api.manager;

import java.net.URL;
import java.util.ArrayList;

/**
 * Gets resource bundles for messages associated with
 * modules.
 */
class MessageResourceLoader extends ClassLoader {
    
    /** URLs of the message properties files. */
    private ArrayList<URL> messagePropertiesURLs;
        
    /* 
     * Finds the resource bundles for the context of a module.
     * @see java.lang.ClassLoader#getResource(java.lang.String)
     */
    @Override
    public URL getResource(String resource) {
        return findResource(resource);
    }
    
    /** 
     * Searches for a resource bundle for the context of the specified module.
     * @param prefix the local path within a particular module.
     * @return the URL to the properties file; null if not found.
     * @see java.lang.ClassLoader#findResource(java.lang.String)
     */
    @Override
    protected URL findResource(String prefix) {
        for (URL resourcePath : messagePropertiesURLs) {
            if (resourcePath.toString().endsWith(prefix)) {
                return resourcePath;
            }
        }
        return null;
    }
    
    /**
     * Sets the URLs that resource bundles can be resolved to.
     */
    public void setMessagePropertiesURLs(ArrayList<URL> messagePropertiesURLs) {
        this.messagePropertiesURLs = messagePropertiesURLs;
    }

}
