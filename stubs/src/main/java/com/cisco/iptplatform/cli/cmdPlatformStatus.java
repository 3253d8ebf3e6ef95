// Stand-in for the appliance's platform status command of the platform CLI library (outside library, not served
// by any registry). It reads this machine's facts: partitions of /, /partB and /common (kB), memory from
// /proc/meminfo (kB), CPU percentages from two /proc/stat samples, and the locale from LANG.
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class cmdPlatformStatus {

    private final Map<String, String> values = new HashMap<String, String>();

    private boolean print = true;

    public void setPrint(boolean print) {
        this.print = print;
    }

    public void executeCmd() {
        partition("Act", "/");
        partition("Ina", "/partB");
        partition("Log", new File("/common").exists() ? "/common" : "/");
        Map<String, Long> mem = meminfo();
        long total = mem.getOrDefault("MemTotal", 0L);
        long avail = mem.getOrDefault("MemFree", 0L) + mem.getOrDefault("Buffers", 0L) + mem.getOrDefault("Cached", 0L);
        values.put("MemTotal", String.valueOf(total));
        values.put("MemFree", String.valueOf(avail));
        values.put("MemUsed", String.valueOf(total - avail));
        values.put("MemCached", String.valueOf(mem.getOrDefault("Cached", 0L)));
        values.put("MemBuffers", String.valueOf(mem.getOrDefault("Buffers", 0L)));
        values.put("MemShared", String.valueOf(mem.getOrDefault("Shmem", 0L)));
        cpu();
        String lang = System.getenv("LANG");
        values.put("Locale", lang == null || lang.isEmpty() ? "en_US.UTF-8" : lang);
        if (print) {
            System.out.println(values);
        }
    }

    /** Total, used and free kB of the file system holding path; 0 0 0 when the path is missing. */
    private void partition(String prefix, String path) {
        File f = new File(path);
        long total = f.getTotalSpace() / 1024;
        long free = f.getUsableSpace() / 1024;
        values.put(prefix + "Total", String.valueOf(total));
        values.put(prefix + "Used", String.valueOf(total - f.getFreeSpace() / 1024));
        values.put(prefix + "Free", String.valueOf(free));
    }

    private static Map<String, Long> meminfo() {
        Map<String, Long> mem = new HashMap<String, Long>();
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
                String[] f = line.split("[:\\s]+");
                mem.put(f[0], Long.parseLong(f[1]));
            }
        } catch (IOException | RuntimeException e) {
            // keeps what was read
        }
        return mem;
    }

    /** user nice system idle iowait irq softirq, from the "cpu" line of /proc/stat. */
    private static long[] cpuTimes() {
        long[] t = new long[7];
        try {
            List<String> lines = Files.readAllLines(Paths.get("/proc/stat"));
            String[] f = lines.get(0).trim().split("\\s+");
            for (int i = 0; i < t.length && i + 1 < f.length; i++) {
                t[i] = Long.parseLong(f[i + 1]);
            }
        } catch (IOException | RuntimeException e) {
            // zero times
        }
        return t;
    }

    private void cpu() {
        long[] a = cpuTimes();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long[] b = cpuTimes();
        long sum = 0;
        long[] d = new long[7];
        for (int i = 0; i < d.length; i++) {
            d[i] = b[i] - a[i];
            sum += d[i];
        }
        double all = sum == 0 ? 1 : sum;
        values.put("CpuUser", pct((d[0] + d[1]) / all));
        values.put("CpuSystem", pct(d[2] / all));
        values.put("CpuIdle", pct(sum == 0 ? 1 : d[3] / all));
        values.put("CpuIOWait", pct(d[4] / all));
        values.put("CpuInterrupt", pct(d[5] / all));
        values.put("CpuSoft", pct(d[6] / all));
    }

    private static String pct(double fraction) {
        return String.format(Locale.ROOT, "%.2f", fraction * 100);
    }

    public String getActTotal() { return values.get("ActTotal"); }
    public String getActUsed() { return values.get("ActUsed"); }
    public String getActFree() { return values.get("ActFree"); }
    public String getInaTotal() { return values.get("InaTotal"); }
    public String getInaUsed() { return values.get("InaUsed"); }
    public String getInaFree() { return values.get("InaFree"); }
    public String getLogTotal() { return values.get("LogTotal"); }
    public String getLogUsed() { return values.get("LogUsed"); }
    public String getLogFree() { return values.get("LogFree"); }
    public String getMemTotal() { return values.get("MemTotal"); }
    public String getMemFree() { return values.get("MemFree"); }
    public String getMemUsed() { return values.get("MemUsed"); }
    public String getMemoryCached() { return values.get("MemCached"); }
    public String getMemoryBuffers() { return values.get("MemBuffers"); }
    public String getMemoryShared() { return values.get("MemShared"); }
    public String getCpuUser() { return values.get("CpuUser"); }
    public String getCpuSystem() { return values.get("CpuSystem"); }
    public String getCpuIOWait() { return values.get("CpuIOWait"); }
    public String getCpuIdle() { return values.get("CpuIdle"); }
    public String getCpuSoft() { return values.get("CpuSoft"); }
    public String getCpuInterrupt() { return values.get("CpuInterrupt"); }
    public String getLocale() { return values.get("Locale"); }
}
