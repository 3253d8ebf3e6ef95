// Stand-in for the FIPS switch of the appliance's patched SFTP library (outside library, not served by any
// registry): it records whether the next SFTP sessions are to run in FIPS mode (1) or not (0).
package com.jcraft.jsch.fips;

public class FipsUtil {

    private static volatile int fipsValue;

    public static void setFipsValue(int value) {
        fipsValue = value;
    }
}
