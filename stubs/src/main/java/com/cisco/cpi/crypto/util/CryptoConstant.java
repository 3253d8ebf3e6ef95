// Stand-in for the appliance's crypto utility library (outside library, not served by any registry).
package com.cisco.cpi.crypto.util;

/** Constants of the crypto library. */
public class CryptoConstant {

    /** Encodings of certificate files; toString() gives the name, e.g. "PEM". */
    public enum KeyFormat {
        PEM
    }
}
