/*
 * Checks Validator's string, IPv4, host name and path rules, and UpgradeFile's server check, whose
 * messages are compared as their English texts.
 */
package com.cisco.vos.platform.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.manager.PlatformManager;
import com.cisco.vos.platform.api.manager.PlatformMessage;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ValidatorTest {

    /**
     * Requires exactly one validation message and renders it in English through
     * PlatformManager.getMessageText, passing null for its two middle arguments.
     */
    private static String validationText(UpgradeFile file) {
        assertEquals(1, file.getValidationMessages().size());
        return PlatformManager.getMessageText((PlatformMessage) file.getValidationMessages().get(0), null, null, Locale.ENGLISH);
    }

    @Test
    void anUpgradeServerIsRequiredAndMustBeAHostOrAnAddress() {
        // A fresh UpgradeFile for each case keeps messages from an earlier check from being
        // counted in validationText.
        UpgradeFile file = new UpgradeFile("image.iso");
        file.setServer("");
        assertFalse(file.isValidServer());
        assertEquals("Server is required.", validationText(file));

        file = new UpgradeFile("image.iso");
        file.setServer("bad host!");
        assertFalse(file.isValidServer());
        assertEquals("Server must be a valid host name or IPv4 address.", validationText(file));

        file = new UpgradeFile("image.iso");
        file.setServer("sftp-1.example.com");
        assertTrue(file.isValidServer());
    }

    @Test
    void requiredFieldsRejectNullAndEmpty() {
        assertFalse(Validator.containsData(null));
        assertFalse(Validator.containsData(""));
        assertFalse(Validator.containsData("", true));
        // The value is not trimmed, so a single space counts as data.
        assertTrue(Validator.containsData(" "));
        assertTrue(Validator.containsWhiteSpace("a b"));
        assertFalse(Validator.isValidPassword("two words"));
    }

    @Test
    void ipv4AddressesAreFourDecimalOctets() {
        assertTrue(Validator.isValidIPv4("10.1.2.3"));
        assertTrue(Validator.isValidIPv4("255.255.255.255"));
        // The rejected values cover null, empty, an octet above 255, three or five parts, letters,
        // a minus sign and a leading space. Each is passed as the failure message, so a failure
        // names the input.
        for (String bad : new String[] {null, "", "256.1.1.1", "1.2.3", "1.2.3.4.5", "a.b.c.d", "1.2.3.-4", " 1.2.3.4"}) {
            assertFalse(Validator.isValidIPv4(bad), bad);
        }
        assertTrue(Validator.isValidHost("10.1.2.3"));
    }

    @Test
    void hostnamesAreLabelsOfLettersDigitsAndInnerHyphens() {
        // A trailing dot, as in a fully qualified name, is accepted; a label of 64 characters is
        // rejected below.
        for (String host : new String[] {"a", "ab", "host-1", "node1.example.com", "example.com."}) {
            assertTrue(Validator.isValidHostname(host), host);
        }
        String label64 = "a".repeat(64);
        for (String bad : new String[] {null, "", "-ab", "ab-", "a_b", "a..b", "host name", label64}) {
            assertFalse(Validator.isValidHostname(bad), bad);
        }
        // The restricted form accepts one 63-character label but no dots at all.
        assertTrue(Validator.isValidRestrictedHostname("a".repeat(63)));
        assertFalse(Validator.isValidRestrictedHostname("a.b"));
    }

    @Test
    void aFileIsWithinADirectoryWhenItsCanonicalPathLiesBelowIt() {
        // The second case resolves to the first case's path, and a trailing slash on the directory
        // is accepted. The directory itself also counts as within. A sibling whose name merely
        // begins with the same text is rejected, so the comparison follows path components rather
        // than string prefixes.
        assertTrue(Validator.isFileWithinDirectory("/tmp/upload/x.pem", "/tmp/upload"));
        assertTrue(Validator.isFileWithinDirectory("/tmp/upload/sub/../x.pem", "/tmp/upload/"));
        assertTrue(Validator.isFileWithinDirectory("/tmp/upload", "/tmp/upload"));
        assertFalse(Validator.isFileWithinDirectory("/tmp/upload-x/a.pem", "/tmp/upload"), "a sibling sharing the prefix");
        assertFalse(Validator.isFileWithinDirectory("/tmp/upload/../etc/passwd", "/tmp/upload"));
        assertFalse(Validator.isFileWithinDirectory("/etc/passwd", "/tmp/upload"));
        assertFalse(Validator.isFileWithinDirectory(null, "/tmp/upload"));
    }
}
