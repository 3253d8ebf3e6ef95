// Stand-in for the appliance's licensing library (outside library, not served by any registry).
package com.cisco.cpi.licensing.common;

/** Contents of a validated licence file: its signature, tag and licensed unit count. */
public class LicenseFileInfo {

    private String sign;
    private String tag;
    private int licenseUnits;

    public String getSign() {
        return sign;
    }

    public String getTag() {
        return tag;
    }

    public int getLicenseUnits() {
        return licenseUnits;
    }
}
