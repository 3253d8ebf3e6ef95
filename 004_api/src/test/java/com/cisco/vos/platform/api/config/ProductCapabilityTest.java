/*
 * Checks when the SimpleUpgrade feature counts as enabled in a product capability XML, by writing
 * each case to a temp file and reading it back with ProductCapability.
 */
package com.cisco.vos.platform.api.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProductCapabilityTest {

    @TempDir
    Path tmp;

    /**
     * Writes the given XML to capability.xml in the temp folder, overwriting it on each call, and
     * returns what ProductCapability reads from that path.
     */
    private boolean simpleUpgrade(String xml) throws Exception {
        Path file = tmp.resolve("capability.xml");
        Files.write(file, xml.getBytes("UTF-8"));
        return ProductCapability.getProductFeatureConfigElement(file.toString());
    }

    @Test
    void simpleUpgradeIsOnOnlyWhenAnInstallElementHasTheFeatureEnabled() throws Exception {
        // Mixed-case "SimpleUpgrade" with "ENABLE" next to an install element is on; the same
        // feature with "disable" is off.
        assertTrue(simpleUpgrade("<product><install/><feature name=\"SimpleUpgrade\" config=\"ENABLE\"/></product>"));
        assertFalse(simpleUpgrade("<product><install/><feature name=\"simpleupgrade\" config=\"disable\"/></product>"));
        // Without an install element, even an enabled feature is off, and a file that does not
        // exist gives false instead of an exception.
        assertFalse(simpleUpgrade("<product><feature name=\"simpleupgrade\" config=\"enable\"/></product>"));
        assertFalse(ProductCapability.getProductFeatureConfigElement(tmp.resolve("missing.xml").toString()));
    }
}
