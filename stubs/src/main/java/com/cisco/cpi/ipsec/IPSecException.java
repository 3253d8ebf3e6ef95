// Stand-in for the appliance's IPsec library (outside library, not served by any registry).
package com.cisco.cpi.ipsec;

/** An IPsec operation failed; the message is a message key, optionally followed by "#" and one parameter. */
public class IPSecException extends Exception {

    public IPSecException(String message) {
        super(message);
    }
}
