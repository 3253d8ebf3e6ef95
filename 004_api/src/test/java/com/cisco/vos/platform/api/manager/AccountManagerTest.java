/*
 * Adds, reads and deletes the remote support account, checks the validation of duration and name,
 * and checks the admin level of two users. The account state file is saved before each test and
 * restored after it. Message lists are compared by their message keys.
 */
package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.element.RemoteSupportAccount;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The remote support account of the stand-in host (state file /usr/local/platform/state/remote-account). */
class AccountManagerTest {

    private static final Path STATE = Paths.get("/usr/local/platform/state/remote-account");

    /**
     * Snapshot of the account state file, put back after each test.
     */
    private final HostFiles saved = new HostFiles(STATE);

    @AfterEach
    void restore() throws Exception {
        saved.restore();
    }

    @Test
    void anAddedAccountShowsWithItsExpiryUntilDeleted() {
        AccountManager am = AccountManager.getInstance();
        // The time is taken before the add, so the expiry must fall within 2 seconds of now plus 7
        // days.
        long now = System.currentTimeMillis();
        am.addRemoteSupportAccount("support1", 7);
        assertFalse(am.hasErrors(), keys(am.getErrorMessages()).toString());

        RemoteSupportAccount account = am.getRemoteSupportAccount();
        assertEquals("support1", account.getName());
        assertTrue(account.isEnabled());
        assertEquals(now + TimeUnit.DAYS.toMillis(7), account.getExpiration().getTime(), 2000);
        // The generated passphrase is 16 characters long.
        assertEquals(16, account.getNewPassphrase().length());

        am.deleteRemoteSupportAccount();
        // After deletion the account still reads back, but disabled, with the info key
        // "info.remoteaccount.noaccount".
        account = am.getRemoteSupportAccount();
        assertFalse(account.isEnabled());
        assertEquals(Arrays.asList("info.remoteaccount.noaccount"), keys(am.getInfoMessages()));
    }

    @Test
    void durationAndNameAreCheckedBeforeAnythingIsCreated() {
        AccountManager am = AccountManager.getInstance();
        // A duration of 0 days fails the range check, and a name with a space and "!" fails the
        // invalid check. Each attempt leaves only its own validation key.
        am.addRemoteSupportAccount("support1", 0);
        assertEquals(Arrays.asList("error.validation.range"), keys(am.getValidationMessages()));
        am.addRemoteSupportAccount("bad name!", 30);
        assertEquals(Arrays.asList("error.validation.invalid"), keys(am.getValidationMessages()));
    }

    @Test
    void adminLevelOfTheInstallAdminAndOfAnUnknownUser() {
        // "admin" is the install admin, and an unknown user is not an admin.
        assertEquals(AccountManager.INSTALL_ADMIN, AccountManager.getAdminLevel("admin"));
        assertEquals(AccountManager.NOT_AN_ADMIN, AccountManager.getAdminLevel("nobody"));
    }
}
