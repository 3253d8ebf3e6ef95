package com.cisco.vos.platform.api.manager;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CertificateFileFilter used to filter certificate files.
 */
class CertificateFileFilter implements FilenameFilter {
    private static Log log = LogFactory.getLog(CertificateFileFilter.class);
    
    /** filter criteria */
    private String filename = null;

    /** determines if the file name must match the filter criteria or must differ from it */
    private boolean mustEqual = false;

    /**
     * Parameterized constructor.
     * 
     * @param filename base name of the certificate, or null for any
     * @param mustEqual whether the name must match the base name
     */
    CertificateFileFilter(String filename, boolean mustEqual) {
        this.filename = filename;
        this.mustEqual = mustEqual;
    }

    /* (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(File dir, String name) {
        boolean match = false;
        // With no base name, every .pem or .der file is accepted; otherwise mustEqual selects
        // either only that certificate's files or all other .pem and .der files.
        if (this.filename != null) {
            if (this.mustEqual == true) {
                // The base name is used as a regular expression fragment, and matches() must cover
                // the whole file name.
                match = name.matches("(" + this.filename + ".pem)|(" + this.filename + ".der)");
            } else {
                match = !name.matches("(" + this.filename + ".pem)|(" + this.filename + ".der)");
                if (match == true) {
                    match = name.matches("(.*\\.pem$)|(.*\\.der$)");
                }
            }
        } else {
            match = name.matches("(.*\\.pem$)|(.*\\.der$)");
        }
        
        log.info("[" + dir + File.separator + name + "] match is " +  match);
        
        return match;
    }
}
