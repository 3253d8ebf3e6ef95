/*
 * Resolves resource names only by suffix match against a supplied URL list, bypassing parent
 * delegation; setMessagePropertiesURLs must run before any lookup, since the list starts null.
 */
package com.cisco.vos.platform.api.cluster.manager;

import java.net.URL;
import java.util.ArrayList;

/**
 * Loads resource bundle from a ArrayList<URL>
 */
class MessageResourceLoader extends ClassLoader {
    private ArrayList<URL> messagePropertiesURLs;

    @Override
    public URL getResource(String name) {
        return findResource(name);
    }

    @Override
    protected URL findResource(String name) {
        for (URL url : messagePropertiesURLs) {
            // The first URL in list order whose text ends with the name wins; no match returns
            // null.
            if (url.toString().endsWith(name)) {
                return url;
            }
        }
        return null;
    }

    public void setMessagePropertiesURLs(ArrayList<URL> messagePropertiesURLs) {
        this.messagePropertiesURLs = messagePropertiesURLs;
    }
}
