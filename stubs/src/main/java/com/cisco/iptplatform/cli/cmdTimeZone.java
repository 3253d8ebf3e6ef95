// Stand-in for the appliance's time zone command of the platform CLI library (outside library, not served by any
// registry). "set" checks the zone name and records it in the stand-in host's state file
// /usr/local/platform/state/timezone; this machine's own time zone is never changed.
package com.cisco.iptplatform.cli;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;

public class cmdTimeZone {

    static final String STATE = "/usr/local/platform/state/timezone";

    private int exitValue = -1;

    private String exitString = "";

    public cmdTimeZone(boolean print) {
    }

    public String executeCmd(String op, String timeZone, String unused) {
        if (!"set".equals(op)) {
            return result(1, "unknown operation " + op);
        }
        if (timeZone == null || !ZoneId.getAvailableZoneIds().contains(timeZone)) {
            return result(1, "unknown time zone " + timeZone);
        }
        try {
            Files.write(Paths.get(STATE), (timeZone + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return result(1, e.getMessage());
        }
        return result(0, "time zone set to " + timeZone);
    }

    private String result(int exit, String text) {
        exitValue = exit;
        exitString = text;
        return text;
    }

    public int getExitValue() {
        return exitValue;
    }

    public String getExitString() {
        return exitString;
    }
}
