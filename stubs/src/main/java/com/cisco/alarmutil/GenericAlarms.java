// Stand-in for the appliance's alarm library (outside library, not served by any registry).
package com.cisco.alarmutil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Alarms of one application. Each alarm sent is appended as one line to the stand-in host's alarm
 * log: time, facility, application, catalog, alarm name and its parameters.
 */
public class GenericAlarms {

    public static final String ALARM_LOG = "/var/log/active/platform/log/alarms.log";

    private final String facility;
    private final String appID;
    private final Set<String> catalogs = new LinkedHashSet<String>();
    private final List<String> monitors = new ArrayList<String>();

    GenericAlarms(String facility, String appID) {
        this.facility = facility;
        this.appID = appID;
    }

    public void addCatalog(String catalog) {
        catalogs.add(catalog);
    }

    public void sendAlarm(String alarmName, Hashtable params, String catalog) throws IOException {
        String line = Instant.now() + " " + facility + " " + appID + " " + catalog + " " + alarmName + " " + params + "\n";
        Files.write(Paths.get(ALARM_LOG), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    public void AddMonitors(String addr, String appID, String facility, String catalog) {
        monitors.add(addr + " " + appID + " " + facility + " " + catalog);
    }

    public void uninitialize() {
        catalogs.clear();
        monitors.clear();
    }
}
