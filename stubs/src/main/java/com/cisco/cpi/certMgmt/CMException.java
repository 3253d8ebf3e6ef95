// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt;

/** A certificate file could not be read or shown. */
public class CMException extends Exception {

    public CMException(String message, Throwable cause) {
        super(message, cause);
    }
}
