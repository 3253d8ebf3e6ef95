/*
 * Checks the LockManager from LockManagerFactory with two owners: the test thread, and one
 * executor thread that keeps its locks between tasks. Tests cover re-entry hold counts, lease
 * expiry of another owner's lock, how the owner is recorded, and release rules. Lock names are
 * prefixed "test." and each test releases what it still holds. The one exception is a zero-second
 * lease, which ends as soon as it is taken.
 */
package com.cisco.vos.platform.api.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class LockManagerTest {

    /**
     * A single manager is shared by every test, so lock names must not collide between tests.
     */
    private static final LockManager LOCKS = LockManagerFactory.getLockManager();

    /** A second thread that keeps what it acquires, like another request. */
    private static final ExecutorService OTHER = Executors.newSingleThreadExecutor();

    /**
     * Runs the call on the other thread and blocks until it finishes. A failure there is rethrown
     * as an ExecutionException from get().
     */
    private static <T> T inOtherThread(Callable<T> call) throws Exception {
        return OTHER.submit(call).get();
    }

    @AfterAll
    static void stop() {
        // Stops the executor thread once every test has run.
        OTHER.shutdownNow();
    }

    @Test
    void aThreadMayTakeItsLockAgainAndEachReleaseUndoesOneHold() throws Exception {
        assertTrue(LOCKS.acquireLock(60, "test.reentry"));
        // This second acquire takes "test.reentry" again together with ALL_COMPONENTS, so the test
        // thread now holds "test.reentry" twice.
        assertTrue(LOCKS.acquireLock(60, "test.reentry", LockManager.ALL_COMPONENTS));
        assertFalse(inOtherThread(() -> LOCKS.acquireLock(60, "test.reentry")));

        // Releasing both names undoes one hold each, so "test.reentry" is still owned by this
        // thread until the next release.
        assertTrue(LOCKS.releaseLock("test.reentry", LockManager.ALL_COMPONENTS));
        assertEquals(LockManager.CURRENT_THREAD, LOCKS.getRecordedLockOwner("test.reentry"));
        assertTrue(LOCKS.releaseLock("test.reentry"));
        assertNull(LOCKS.getRecordedLockOwner("test.reentry"));
        // Once every hold is gone, the other thread can take the lock and release it.
        assertTrue(inOtherThread(() -> LOCKS.acquireLock(60, "test.reentry") && LOCKS.releaseLock("test.reentry")));
    }

    @Test
    void aLockOfAnotherThreadIsFreeOnceItsLeaseEnds() throws Exception {
        // a lease of 0 seconds has ended as soon as it is taken
        assertTrue(inOtherThread(() -> LOCKS.acquireLock(0, "test.lease")));
        // The other thread's entry is still there, but its lease has ended, so this thread can
        // take the name.
        assertTrue(LOCKS.acquireLock(60, "test.lease"));
        assertTrue(LOCKS.releaseLock("test.lease"));
    }

    @Test
    void theOwnerIsTheCurrentThreadOrHostAndProcessOfAnother() throws Exception {
        assertTrue(LOCKS.acquireLock(60, "test.owner.mine"));
        assertTrue(inOtherThread(() -> LOCKS.acquireLock(60, "test.owner.other")));

        // The calling thread sees its own lock as "CURRENT_THREAD". A lock of another thread shows
        // as host and process id separated by a colon, and the second part begins with this JVM's
        // pid.
        assertEquals("CURRENT_THREAD", LOCKS.getRecordedLockOwner("test.owner.mine"));
        String[] hostPid = LOCKS.getRecordedLockOwner("test.owner.other").split(":");
        assertEquals(2, hostPid.length);
        assertTrue(hostPid[1].startsWith(Long.toString(ProcessHandle.current().pid())));
        // A name that was never acquired has no recorded owner.
        assertNull(LOCKS.getRecordedLockOwner("test.owner.none"));

        LOCKS.releaseLock("test.owner.mine");
        inOtherThread(() -> LOCKS.releaseLock("test.owner.other"));
    }

    @Test
    void releaseFreesOnlyOwnLocksAndAcceptsEmptyNames() throws Exception {
        assertTrue(inOtherThread(() -> LOCKS.acquireLock(60, "test.release")));

        // A thread cannot release another thread's lock.
        assertFalse(LOCKS.releaseLock("test.release"));
        // The multi-name acquire fails because "test.release" is held, and "test.free" is not left
        // taken either.
        assertFalse(LOCKS.acquireLock(60, "test.free", "test.release"));
        assertNull(LOCKS.getRecordedLockOwner("test.free"), "acquiring is all or nothing");
        // An empty name, an empty array and a null array are all accepted as successful releases.
        assertTrue(LOCKS.releaseLock(""));
        assertTrue(LOCKS.releaseLock(new String[0]));
        assertTrue(LOCKS.releaseLock((String[]) null));
        // Only the owning thread can free the lock, after which it has no owner.
        assertTrue(inOtherThread(() -> LOCKS.releaseLock("test.release")));
        assertNull(LOCKS.getRecordedLockOwner("test.release"));
    }
}
