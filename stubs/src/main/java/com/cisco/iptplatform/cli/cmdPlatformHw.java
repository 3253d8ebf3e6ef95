// Stand-in for the appliance's hardware detection command of the platform CLI library (outside library, not
// served by any registry). The stand-in host has no RAID controller; the OS version is read from /etc/os-release.
package com.cisco.iptplatform.cli;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class cmdPlatformHw {

    private boolean raidStatusFlag = true;

    private boolean raidFWFlag = true;

    private String raidStatus = "";

    private String raidFwVer = "";

    private String osVersion = "";

    public void setRaidStatusFlag(boolean flag) {
        raidStatusFlag = flag;
    }

    public void setRaidFWFlag(boolean flag) {
        raidFWFlag = flag;
    }

    public void executeDetectHardware() {
        raidStatus = "RAID not present";
        raidFwVer = "";
        Properties os = new Properties();
        try {
            os.load(Files.newBufferedReader(Paths.get("/etc/os-release")));
        } catch (IOException e) {
            // no release file: the version stays as "<os name> <kernel>"
        }
        osVersion = strip(os.getProperty("ID", System.getProperty("os.name"))) + " "
                + strip(os.getProperty("VERSION_ID", System.getProperty("os.version")));
    }

    public String getRAIDStatus() {
        return raidStatus;
    }

    public String getRaidFwVer() {
        return raidFwVer;
    }

    /** "name version", e.g. "debian 12". */
    public String getOsVersion() {
        return osVersion;
    }

    private static String strip(String value) {
        return value.replace("\"", "").replace(' ', '_');
    }
}
