/*
 * Checks two services the single sign-on library uses: taking and releasing the platform lock
 * through the shared LockManager, and reducing cluster host names to their short form.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.lock.LockManagerFactory;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** What the SAML single sign-on library asks of the platform: its lock and the cluster's host names. */
class SAMLPlatformManagerTest {

    @Test
    void theLibraryHoldsThePlatformLockBetweenStartAndEnd() {
        LockManager locks = LockManagerFactory.getLockManager();
        SAMLPlatformManager m = new SAMLPlatformManager();
        assertTrue(m.startLocking());
        // While the lock is held, the all-components lock is recorded as owned by the current
        // thread; endLocking sets the recorded owner back to null.
        assertEquals(LockManager.CURRENT_THREAD, locks.getRecordedLockOwner(LockManager.ALL_COMPONENTS));
        m.endLocking();
        assertNull(locks.getRecordedLockOwner(LockManager.ALL_COMPONENTS));
    }

    @Test
    void clusterNodesAreGivenByShortHostName() throws Exception {
        String shortName = new String(new ProcessBuilder("hostname", "-s").start().getInputStream().readAllBytes()).trim();
        assertEquals(Arrays.asList(shortName), new ClusterNodeMgr().getClusterNodes());
        // The text before the first dot is kept, but a name that starts with a dot comes back
        // whole rather than as an empty string.
        assertEquals("ab-xy", ClusterNodeMgr.getHostNameByNode("ab-xy.example"));
        assertEquals(".example", ClusterNodeMgr.getHostNameByNode(".example"));
    }
}
