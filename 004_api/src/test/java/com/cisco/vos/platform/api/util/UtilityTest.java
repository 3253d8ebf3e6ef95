/*
 * Checks Utility's host name, domain name and cluster node lookups against the hostname and
 * dnsdomainname commands, on a host whose cluster holds this machine alone, and checks its
 * domain-name rules.
 */
package com.cisco.vos.platform.api.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Host names and the cluster's node names on the stand-in host (a cluster of this machine alone). */
class UtilityTest {

    private final Utility utility = new Utility();

    /**
     * Reads all standard output before waitFor, so a full pipe cannot block the command; standard
     * error is not read.
     */
    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    void hostNamesAndClusterNodes() throws Exception {
        String fqdn = run("hostname", "-f");
        assertEquals(fqdn, utility.getLongHostName());
        assertEquals(run("hostname", "-s"), utility.getShortHostName());
        // Where the command prints "(none)", the expected domain becomes the empty string.
        assertEquals(run("dnsdomainname").replace("(none)", ""), utility.getDomainName());
        // the second token of each list_cluster.sh line, filtered by the role text with -v
        assertEquals(fqdn, utility.getClusterInfo());
        assertEquals(Collections.singleton(fqdn), utility.getClusterInformation());
        assertEquals(Collections.singleton(fqdn), utility.getClusterInformation("callmanager"));
        // A role that matches no node line gives an empty set rather than null.
        assertEquals(Collections.emptySet(), utility.getClusterInformation("cups"));
        assertArrayEquals(new String[] { fqdn }, utility.getSortedClusterInfo("tomcat-ECDSA"));
    }

    @Test
    void domainNamesNeedTwoLabelsAndNoServiceLabel() {
        // An underscore inside a label is accepted. A single label, a label starting with an
        // underscore, a top-level label containing a digit, and null are all rejected.
        assertTrue(utility.validateDomainName("mail.example.com"));
        assertTrue(utility.validateDomainName("a-b_c.example.org"));
        assertFalse(utility.validateDomainName("localhost"));
        assertFalse(utility.validateDomainName("host._tcp.example.com"));
        assertFalse(utility.validateDomainName("example.c0m"));
        assertFalse(utility.validateDomainName(null));
    }
}
