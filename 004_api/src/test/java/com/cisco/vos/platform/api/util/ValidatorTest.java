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

    private static String validationText(UpgradeFile file) {
        assertEquals(1, file.getValidationMessages().size());
        return PlatformManager.getMessageText((PlatformMessage) file.getValidationMessages().get(0), null, null, Locale.ENGLISH);
    }

    @Test
    void anUpgradeServerIsRequiredAndMustBeAHostOrAnAddress() {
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
        assertTrue(Validator.containsData(" "));
        assertTrue(Validator.containsWhiteSpace("a b"));
        assertFalse(Validator.isValidPassword("two words"));
    }

    @Test
    void ipv4AddressesAreFourDecimalOctets() {
        assertTrue(Validator.isValidIPv4("10.1.2.3"));
        assertTrue(Validator.isValidIPv4("255.255.255.255"));
        for (String bad : new String[] {null, "", "256.1.1.1", "1.2.3", "1.2.3.4.5", "a.b.c.d", "1.2.3.-4", " 1.2.3.4"}) {
            assertFalse(Validator.isValidIPv4(bad), bad);
        }
        assertTrue(Validator.isValidHost("10.1.2.3"));
    }

    @Test
    void masksHaveContiguousBitsAndDecideTheSubnet() {
        for (String mask : new String[] {"255.255.255.0", "255.255.255.255", "128.0.0.0", "255.255.252.0"}) {
            assertTrue(Validator.isValidSubnetMask(mask), mask);
        }
        for (String bad : new String[] {null, "0.0.0.0", "255.0.255.0", "255.255.255.1", "300.0.0.0", "24"}) {
            assertFalse(Validator.isValidSubnetMask(bad), bad);
        }
        assertTrue(Validator.isSameSubnet("10.1.2.3", "10.1.2.254", "255.255.255.0"));
        assertFalse(Validator.isSameSubnet("10.1.2.3", "10.1.3.1", "255.255.255.0"));
        assertFalse(Validator.isSameSubnet("10.1.2.3", "10.1.2.1", "255.0.255.0"));
    }

    @Test
    void hostnamesAreLabelsOfLettersDigitsAndInnerHyphens() {
        for (String host : new String[] {"a", "ab", "host-1", "node1.example.com", "example.com."}) {
            assertTrue(Validator.isValidHostname(host), host);
        }
        String label64 = "a".repeat(64);
        for (String bad : new String[] {null, "", "-ab", "ab-", "a_b", "a..b", "host name", label64}) {
            assertFalse(Validator.isValidHostname(bad), bad);
        }
        assertTrue(Validator.isValidRestrictedHostname("a".repeat(63)));
        assertFalse(Validator.isValidRestrictedHostname("a.b"));
    }

    @Test
    void aFileIsWithinADirectoryWhenItsCanonicalPathStartsWithIt() {
        assertTrue(Validator.isFileWithinDirectory("/tmp/upload/x.pem", "/tmp/upload"));
        assertTrue(Validator.isFileWithinDirectory("/tmp/upload/sub/../x.pem", "/tmp/upload/"));
        assertTrue(Validator.isFileWithinDirectory("/tmp/upload.pem", "/tmp/upload"), "the <dir>.pem of a certificate");
        assertFalse(Validator.isFileWithinDirectory("/tmp/upload/../etc/passwd", "/tmp/upload"));
        assertFalse(Validator.isFileWithinDirectory("/etc/passwd", "/tmp/upload"));
        assertFalse(Validator.isFileWithinDirectory(null, "/tmp/upload"));
    }

    @Test
    void networkDeviceValues() {
        assertTrue(Validator.isValidMACAddress("00:1A:2b:3C:4d:5E"));
        assertTrue(Validator.isValidMACAddress("00-1A-2B-3C-4D-5E"));
        assertFalse(Validator.isValidMACAddress("00:1A-2B:3C:4D:5E"));
        assertFalse(Validator.isValidMACAddress("00:1A:2B:3C:4D"));
        assertTrue(Validator.isNonZero("1500"));
        assertFalse(Validator.isNonZero("0"));
        assertFalse(Validator.isNonZero("abc"));
        assertTrue(Validator.isApplicable("Full"));
        assertFalse(Validator.isApplicable("N/A"));
    }
}
