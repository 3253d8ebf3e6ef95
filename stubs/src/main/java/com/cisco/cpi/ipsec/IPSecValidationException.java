// Stand-in for the appliance's IPsec library (outside library, not served by any registry).
package com.cisco.cpi.ipsec;

/** A value given to an IPsec operation is not valid; the message is "key#parameter". */
public class IPSecValidationException extends IPSecException {

    public IPSecValidationException(String message) {
        super(message);
    }
}
