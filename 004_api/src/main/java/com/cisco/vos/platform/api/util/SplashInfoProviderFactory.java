/*
 * Chooses which splash-link provider to hand out by checking whether a jar exists at a fixed path:
 * the SSO-aware provider when it exists, the base provider otherwise.
 */
package com.cisco.vos.platform.api.util;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SplashInfoProviderFactory {
    private static Log log = LogFactory.getLog(SplashInfoProviderFactory.class);
    private static final String ssoJarFile = "/usr/local/platform/jar/ssobackend.jar";
    
    public static SplashInfoProvider getProvider() {
        // Only existence is checked, again on every call, and each call returns a new instance.
        File ssoFile = new File(ssoJarFile);
        
        // check for sso-enablement
        // If yes, return SSOSplashInfoProvider
        if(ssoFile.exists()) {
        	log.debug("File exists : >" + ssoJarFile + "<");
        	log.info("Returning SSOSplashInfoProvider instance");
        	return new SSOSplashInfoProvider();
        } else {
        	log.info("Returning BaseSplashInfoProvider instance");
            return new BaseSplashInfoProvider();
        }
    }
}
