// Stand-in for the appliance's restart command of the platform CLI library (outside library, not served by any
// registry). It never restarts or powers off this machine: it records the request in the stand-in host's state
// (/usr/local/platform/state/restart.log; a power-off is only recorded), swaps the stand-in's active and inactive versions on SWITCH-VER, and
// reports through /var/log/active/platform/log/gui-restart-result.xml, first "processing", then "ok".
package com.cisco.iptplatform.cli;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;

public class cmdRestartHost {

    static final Path RESULT_XML = Paths.get("/var/log/active/platform/log/gui-restart-result.xml");

    static final Path STATE_DIR = Paths.get("/usr/local/platform/state");

    /** Seconds the stand-in stays in "processing", as a restart would. */
    static final long RESTART_SECONDS = 3;

    private int exitValue = -1;

    public void doTheRestart(String operation) {
        try {
            Files.write(STATE_DIR.resolve("restart.log"), (new Date() + " " + operation + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            if ("POWEROFF".equals(operation)) {
                exitValue = 0;
                return;
            }
            writeResult("processing");
            if ("SWITCH-VER".equals(operation)) {
                Path active = STATE_DIR.resolve("active_version");
                Path inactive = STATE_DIR.resolve("inactive_version");
                byte[] was = Files.readAllBytes(active);
                Files.write(active, Files.readAllBytes(inactive));
                Files.write(inactive, was);
            }
            Thread.sleep(RESTART_SECONDS * 1000);
            writeResult("ok");
            exitValue = 0;
        } catch (IOException e) {
            exitValue = 1;
            try {
                writeResult("error");
            } catch (IOException ignored) {
                // nothing more to report through
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitValue = 1;
        }
    }

    public int getExitValue() {
        return exitValue;
    }

    private static void writeResult(String result) throws IOException {
        Files.createDirectories(RESULT_XML.getParent());
        Files.write(RESULT_XML, ("<restart-result><result>" + result + "</result></restart-result>\n")
                .getBytes(StandardCharsets.UTF_8));
    }
}
