// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt;

/** A certificate, CSR or bulk store operation failed. */
public class CertMgrException extends Exception {

    public CertMgrException(String message) {
        super(message);
    }

    public CertMgrException(String message, Throwable cause) {
        super(message, cause);
    }
}
