// Stand-in for the appliance's licensing library (outside library, not served by any registry).
package com.cisco.cpi.licensing.loader;

import com.cisco.cpi.licensing.common.LicenseException;
import com.cisco.cpi.licensing.common.LicenseFileInfo;

import java.io.File;

/**
 * Licence file loader. The stand-in holds no licence and no signing key, so it never validates a
 * licence: every load is refused.
 */
public class LicenseFileLoader {

    private final String paramsFile;

    public LicenseFileLoader(String paramsFile) {
        this.paramsFile = paramsFile;
    }

    public LicenseFileInfo getLicenseInfo() throws LicenseException {
        if (!new File(paramsFile).isFile()) {
            throw new LicenseException("Licence loader parameters not found: " + paramsFile);
        }
        throw new LicenseException("No valid licence file could be loaded with " + paramsFile);
    }
}
