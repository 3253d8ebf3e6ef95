package com.cisco.vos.platform.api.lock;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Named locks within this JVM. A lock is taken for a lease of a number of seconds; once the lease
 * ends any thread may take it. A thread may take again a lock it already holds (the lease starts
 * anew and the hold is counted); each release undoes one hold.
 */
public class LockManager {

    private static Log log = LogFactory.getLog(LockManager.class);

    /** The name that stands for every component of the platform. */
    public static final String ALL_COMPONENTS = "platform.api.all.components";

    /** Owner answered to the thread that holds the lock itself. */
    public static final String CURRENT_THREAD = "CURRENT_THREAD";

    /** Recorded owner: host and process, as "host:pid". */
    private static final String PROCESS_OWNER = ManagementFactory.getRuntimeMXBean().getName().replaceFirst("^(\\d+)@(.*)$", "$2:$1");

    private final Map<String, Lock> locks = new HashMap<String, Lock>();

    LockManager() {
    }

    /**
     * Takes all the named locks at once, or none of them. Answers at once, without waiting.
     *
     * @param leaseSeconds how long the locks are held unless released before
     * @param components names of the locks; empty names are skipped
     * @return true if the caller now holds every named lock
     */
    public synchronized boolean acquireLock(int leaseSeconds, String... components) {
        Thread caller = Thread.currentThread();
        long now = System.currentTimeMillis();
        if (components == null) {
            return true;
        }
        for (String component : components) {
            Lock lock = heldLock(component, now);
            if (lock != null && lock.thread != caller) {
                log.info("Lock [" + component + "] is held by " + lock.owner);
                return false;
            }
        }
        for (String component : components) {
            if (component == null || component.length() == 0) {
                continue;
            }
            Lock lock = heldLock(component, now);
            if (lock == null) {
                lock = new Lock(caller);
                locks.put(component, lock);
            }
            lock.holds++;
            lock.expires = now + leaseSeconds * 1000L;
            log.info("Lock [" + component + "] acquired for " + leaseSeconds + " s, holds = " + lock.holds);
        }
        return true;
    }

    /**
     * Releases one hold of each named lock that the caller holds. Locks of other threads stay.
     * Empty names, empty arrays and null are accepted.
     *
     * @param components names of the locks
     * @return false if a named lock is still held by another thread
     */
    public synchronized boolean releaseLock(String... components) {
        boolean released = true;
        if (components == null) {
            return released;
        }
        long now = System.currentTimeMillis();
        for (String component : components) {
            Lock lock = heldLock(component, now);
            if (lock == null) {
                continue;
            }
            if (lock.thread != Thread.currentThread()) {
                log.info("Lock [" + component + "] is held by " + lock.owner + ", not released");
                released = false;
            } else if (--lock.holds <= 0) {
                locks.remove(component);
                log.info("Lock [" + component + "] released");
            }
        }
        return released;
    }

    /**
     * @param component name of the lock
     * @return CURRENT_THREAD if the caller holds the lock, "host:pid" if another thread holds it,
     *         null if nobody does
     */
    public synchronized String getRecordedLockOwner(String component) {
        Lock lock = heldLock(component, System.currentTimeMillis());
        if (lock == null) {
            return null;
        }
        return lock.thread == Thread.currentThread() ? CURRENT_THREAD : lock.owner;
    }

    /** The lock of that name whose lease still runs, or null; drops it once the lease is over. */
    private Lock heldLock(String component, long now) {
        Lock lock = locks.get(component);
        if (lock != null && lock.expires <= now) {
            log.info("Lease of lock [" + component + "] held by " + lock.owner + " ended");
            locks.remove(component);
            lock = null;
        }
        return lock;
    }

    private static class Lock {
        final Thread thread;
        final String owner;
        int holds;
        long expires;

        Lock(Thread thread) {
            this.thread = thread;
            this.owner = PROCESS_OWNER + " (" + thread.getName() + ")";
        }
    }
}
