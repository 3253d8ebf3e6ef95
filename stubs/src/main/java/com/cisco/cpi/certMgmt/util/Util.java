// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Cluster helpers of the certificate library. */
public class Util {

    private static final String LIST_CLUSTER = "/usr/local/bin/base_scripts/list_cluster.sh";

    /** Host names of the cluster nodes, as list_cluster.sh prints them; null when it cannot be run. */
    public static String[] getClusterInfo() {
        List<String> nodes = new ArrayList<String>();
        try {
            Process p = new ProcessBuilder(LIST_CLUSTER).redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null && !line.trim().isEmpty()) {
                    String[] fields = line.trim().split("\\s+");
                    if (fields.length >= 3) {
                        nodes.add(fields[1]);
                    }
                }
            }
            p.waitFor();
        } catch (Exception e) {
            return null;
        }
        return nodes.toArray(new String[0]);
    }

    /** Entries of the first list that the second also holds, ignoring case. */
    public static Set getCommonList(String[] first, String[] second) {
        Set<String> common = new LinkedHashSet<String>();
        for (String a : first) {
            for (String b : second) {
                if (a.equalsIgnoreCase(b)) {
                    common.add(a);
                }
            }
        }
        return common;
    }
}
