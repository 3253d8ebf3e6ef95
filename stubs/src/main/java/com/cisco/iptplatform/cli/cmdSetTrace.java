// Stand-in for the appliance's trace setting command of the platform CLI library (outside library, not served by
// any registry). "trace enable LEVEL COMPONENT" records the level in the stand-in host's state file
// /usr/local/platform/state/trace-COMPONENT.
package com.cisco.iptplatform.cli;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class cmdSetTrace {

    private int exitValue = -1;

    private StreamGobbler out;

    public void setProcOutStream(StreamGobbler out) {
        this.out = out;
    }

    public void executeCmd(String command, String op, String level, String component) {
        exitValue = 1;
        if ("trace".equals(command) && "enable".equals(op) && level != null && component != null) {
            try {
                Files.write(Paths.get("/usr/local/platform/state/trace-" + component), (level + "\n").getBytes(StandardCharsets.UTF_8));
                exitValue = 0;
            } catch (IOException e) {
                exitValue = 1;
            }
        }
        if (out != null) {
            out.addLine("trace " + op + " " + level + " " + component + ": " + (exitValue == 0 ? "done" : "failed"));
        }
    }

    public int getExitValue() {
        return exitValue;
    }
}
