// Stand-in for the appliance's crypto utility library (outside library, not served by any registry):
// FIPS mode is on when the first line of the stand-in host's /usr/local/platform/conf/fips.cnf is 1.
package com.cisco.cpi.crypto.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class CryptoUtil {

    static final String FIPS_CNF = "/usr/local/platform/conf/fips.cnf";

    public static boolean isCallManagerInFipsMode() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(FIPS_CNF));
        return !lines.isEmpty() && "1".equals(lines.get(0).trim());
    }
}
