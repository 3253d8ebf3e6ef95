// Stand-in for the appliance's command runner utility (outside library, not served by any registry).
// It runs a command line with ProcessBuilder and keeps its standard output. "timedatectl" reports the stand-in
// host's time zone (state file /usr/local/platform/state/timezone, this JVM's zone until one is set) in the
// format of timedatectl's status lines.
package com.cisco.cpi.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

public class cmExecCommand {

    private static final String TIMEZONE_STATE = "/usr/local/platform/state/timezone";

    private String output = "";

    public void exec(String command) {
        String[] argv = command.trim().split("\\s+");
        if (argv[0].equals("timedatectl")) {
            output = timedatectl();
            return;
        }
        try {
            Process p = new ProcessBuilder(argv).redirectErrorStream(true).start();
            output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
        } catch (IOException e) {
            output = "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String getOutput() {
        return output;
    }

    private static String timedatectl() {
        String zone;
        try {
            zone = new String(Files.readAllBytes(Paths.get(TIMEZONE_STATE)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            zone = TimeZone.getDefault().getID();
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(zone));
        DateTimeFormatter local = DateTimeFormatter.ofPattern("EEE yyyy-MM-dd HH:mm:ss zzz", Locale.ROOT);
        return "               Local time: " + now.format(local) + "\n"
                + "           Universal time: " + now.withZoneSameInstant(ZoneId.of("UTC")).format(local) + "\n"
                + "                Time zone: " + zone + " (" + now.format(DateTimeFormatter.ofPattern("zzz, xx", Locale.ROOT)) + ")\n";
    }
}
