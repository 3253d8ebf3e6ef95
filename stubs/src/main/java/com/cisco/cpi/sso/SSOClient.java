// Stand-in for the appliance's single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Client of the access manager; the stand-in only checks what a login needs of this host: a full name. */
public class SSOClient {

    /** True when this host's name is fully qualified (has a domain). */
    public static boolean login() {
        try {
            String name = InetAddress.getLocalHost().getCanonicalHostName();
            return name.indexOf('.') > 0 && !Character.isDigit(name.charAt(name.length() - 1));
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
