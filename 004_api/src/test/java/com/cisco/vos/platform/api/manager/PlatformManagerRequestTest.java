/*
 * Checks that a request lock on a component name is shared across threads. A request started on
 * another thread holds the lock, so a second manager on the test thread is denied with one message
 * naming the holder. Once the other thread ends its request, the second manager starts without
 * error.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class PlatformManagerRequestTest {

    /**
     * Opens startRequest and endRequest to the test, always passing 300 as the first argument.
     */
    private static class Manager extends PlatformManager {
        boolean start(String component) {
            return startRequest(300, component);
        }

        void end(String component) {
            endRequest(component);
        }
    }

    @Test
    void aRequestIsDeniedWhileAnotherRequestHoldsItsLockAndRunsOnceItIsReleased() throws Exception {
        // Start and end of the other request both run on this single thread, never on the test
        // thread.
        ExecutorService otherThread = Executors.newSingleThreadExecutor();
        Manager other = new Manager();
        assertTrue(otherThread.submit(() -> other.start("platform.api.test.request")).get());

        Manager manager = new Manager();
        assertFalse(manager.start("platform.api.test.request"));
        List<String> text = manager.getMessageText(Locale.ENGLISH);
        long pid = ProcessHandle.current().pid();
        assertEquals(1, text.size());
        assertTrue(text.get(0).startsWith("The request was denied: platform.api.test.request is locked by another request ("),
                text.get(0));
        // Both requests live in this JVM, so the denial message names the current process id as
        // the lock holder.
        assertTrue(text.get(0).contains(":" + pid + " ("), text.get(0));

        otherThread.submit(() -> other.end("platform.api.test.request")).get();
        otherThread.shutdown();
        // Succeeds only after the other thread has ended its request. The test then ends its own
        // request so the lock is not left held.
        assertTrue(manager.start("platform.api.test.request"));
        assertFalse(manager.hasErrors());
        manager.end("platform.api.test.request");
    }
}
