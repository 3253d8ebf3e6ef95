// Stand-in for the appliance's licensing library (outside library, not served by any registry).
package com.cisco.cpi.licensing.common;

/** A licence file that cannot be read or validated. */
public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
