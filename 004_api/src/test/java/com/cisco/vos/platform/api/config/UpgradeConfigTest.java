/*
 * Writes, reads back and reshapes the upgrade software location settings stored in
 * simpleUpgradeConfig.xml. The test keeps the stored encrypted password, deletes the file, writes
 * a full set of settings through setUpgradeConfig, and checks that every field comes back
 * unchanged. It then checks that the REST view decrypts the password and maps the source, and that
 * a local source does not overwrite the stored remote settings. The file is saved before each test
 * and restored after it.
 */
package com.cisco.vos.platform.api.config;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The software location settings (simpleUpgradeConfig.xml) written and read back on the stand-in host. */
class UpgradeConfigTest {

    private static final Path FILE = Paths.get("/usr/local/platform/conf/simpleUpgradeConfig.xml");

    /**
     * Snapshot of the settings file, restored in restore() because the test deletes and rewrites
     * it.
     */
    private final HostFiles saved = new HostFiles(FILE);

    @AfterEach
    void restore() throws Exception {
        saved.restore();
    }

    @Test
    void settingsAreStoredAndTheStoredPasswordIsDecrypted() throws Exception {
        // the stand-in host's settings hold the CCMEncryption hex of the SFTP account's password
        String encrypted = UpgradeConfig.getUpgradeConfig().getPassword();
        // Holds the "username:password" text that the REST view must produce once it decrypts the
        // stored password.
        String account = new String(Files.readAllBytes(Paths.get("/usr/local/platform/state/sftp-account"))).trim();
        Files.delete(FILE);
        // With the file gone, a settings object still comes back, but its source is null.
        assertNull(UpgradeConfig.getUpgradeConfig().getSource());

        UpgradeConfigResponse set = new UpgradeConfigResponse();
        set.setSource("remote_sftp");
        set.setDirectory("/images");
        set.setServer("127.0.0.1");
        set.setUsername("upgradeuser");
        // The encrypted hex is stored as given, so the read-back below must return the same
        // encrypted text.
        set.setPassword(encrypted);
        set.setSmtp("localhost");
        set.setEmail("admin@localhost");
        set.setUsePublisher("False");
        set.setContinueUpgrade("no");
        set.setRebootPartition("yes");
        set.setRebootPartitionLaterSelection("no");
        assertTrue(UpgradeConfig.setUpgradeConfig(set));

        UpgradeConfigResponse get = UpgradeConfig.getUpgradeConfig();
        // All eleven fields round-trip in this order, and the password stays encrypted in the
        // stored form.
        assertEquals("remote_sftp /images 127.0.0.1 upgradeuser " + encrypted + " localhost admin@localhost False no yes no",
                String.join(" ", get.getSource(), get.getDirectory(), get.getServer(), get.getUsername(), get.getPassword(),
                        get.getSmtp(), get.getEmail(), get.getUsePublisher(), get.getContinueUpgrade(),
                        get.getRebootPartition(), get.getRebootPartitionLaterSelection()));
        // For "remote_sftp", the REST view gives source "remote", protocol "SFTP", and the
        // decrypted credentials.
        UpgradeConfigResponse rest = new UpgradeConfig().populateConfigForREST();
        assertEquals("remote SFTP " + account, rest.getSource() + " " + rest.getProtocol() + " "
                + rest.getUsername() + ":" + rest.getPassword());

        // a local source keeps the remote settings as they were; no settings at all is refused
        set.setSource("local_dvd");
        // The new directory is not stored: with a local source, the directory read back stays
        // "/images".
        set.setDirectory("/other");
        assertTrue(UpgradeConfig.setUpgradeConfig(set));
        assertEquals("local_dvd /images", UpgradeConfig.getUpgradeConfig().getSource() + " "
                + UpgradeConfig.getUpgradeConfig().getDirectory());
        // "local_dvd" is shown as "dvd" in the REST view.
        assertEquals("dvd", new UpgradeConfig().populateConfigForREST().getSource());
        // A null settings object is refused with false.
        assertFalse(UpgradeConfig.setUpgradeConfig(null));
    }
}
