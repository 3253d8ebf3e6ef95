package com.cisco.vos.platform.api.lock;

/**
 * Gives the one LockManager shared by all managers and elements of this JVM.
 */
public class LockManagerFactory {

    private static final LockManager LOCK_MANAGER = new LockManager();

    private LockManagerFactory() {
    }

    /**
     * @return the shared LockManager
     */
    public static LockManager getLockManager() {
        return LOCK_MANAGER;
    }
}
