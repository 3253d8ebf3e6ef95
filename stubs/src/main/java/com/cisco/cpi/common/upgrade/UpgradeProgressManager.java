// Stand-in for the appliance's upgrade progress library (outside library, not served by any registry).
// It reads the install log that the stand-in host's upgrade_install.sh writes; each line
// "PROGRESS <stage> <percent>" reports a stage of the install and how far it got.
package com.cisco.cpi.common.upgrade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpgradeProgressManager {

    private static final Pattern PROGRESS = Pattern.compile("PROGRESS (\\S+) (\\d+)");

    private static UpgradeProgressManager instance;

    private final Path installLog;

    private UpgradeProgressManager(Path installLog) {
        this.installLog = installLog;
    }

    /** Returns null when the install log cannot be read. */
    public static synchronized UpgradeProgressManager getInstance(String installLog) {
        if (installLog == null || !Files.isReadable(Paths.get(installLog))) {
            return null;
        }
        if (instance == null || !instance.installLog.equals(Paths.get(installLog))) {
            instance = new UpgradeProgressManager(Paths.get(installLog));
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    public UpgradeProgressStage getCurrentUpgradeProgress() {
        Map<String, Integer> stages = new LinkedHashMap<String, Integer>();
        try {
            for (String line : Files.readAllLines(installLog)) {
                Matcher m = PROGRESS.matcher(line);
                if (m.find()) {
                    stages.put(m.group(1), Math.min(100, Integer.parseInt(m.group(2))));
                }
            }
        } catch (IOException e) {
            // a log that went away reports no progress
        }
        List<UpgradeProgressStage> substages = new ArrayList<UpgradeProgressStage>();
        int total = 0;
        for (Map.Entry<String, Integer> e : stages.entrySet()) {
            substages.add(new UpgradeProgressStage(e.getKey(), e.getValue(), new ArrayList<UpgradeProgressStage>()));
            total += e.getValue();
        }
        return new UpgradeProgressStage("upgrade", substages.isEmpty() ? 0 : total / substages.size(), substages);
    }
}
