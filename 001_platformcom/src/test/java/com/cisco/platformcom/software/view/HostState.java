package com.cisco.platformcom.software.view;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Saves the stand-in host's files that a job test changes and puts them back once the node's job threads end. */
final class HostState {

    private final String[] files;
    private final Map<String, byte[]> saved = new HashMap<String, byte[]>();

    HostState(String... files) {
        this.files = files;
    }

    /** Saves the files and starts from no upgrade state. */
    void save() throws Exception {
        for (String f : files) {
            saved.put(f, Files.exists(Paths.get(f)) ? Files.readAllBytes(Paths.get(f)) : null);
        }
        Files.deleteIfExists(Paths.get("/tmp/upgradeState.ser"));
    }

    void restore() throws Exception {
        for (int i = 0; i < 120 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches(
                "DownloadService|InstallService|SwitchSystemThread|RestartSystemThread")); i++) {
            Thread.sleep(500);
        }
        for (String f : files) {
            if (saved.get(f) == null) {
                Files.deleteIfExists(Paths.get(f));
            } else {
                Files.write(Paths.get(f), saved.get(f));
            }
        }
    }
}
