/*
 * Creates and deletes a virtual server through VirtualServerManager, checking the line that the
 * host scripts keep in the virtual-servers state file. Deleting the same server a second time must
 * fail, with the script's exit code showing up in the error key.
 */
package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Virtual servers of the stand-in host (vm_create.sh / vm_delete.sh keep them in a state file). */
class VirtualServerManagerTest {

    private static final Path STATE = Paths.get("/usr/local/platform/state/virtual-servers");

    @Test
    void aServerIsCreatedAndDeletedAndAMissingOneGivesTheScriptsCode() throws Exception {
        // The helper is built before any change, and restore runs in finally, so the state file is
        // put back even when an assertion fails.
        HostFiles host = new HostFiles(STATE);
        try {
            VirtualServerManager vm = VirtualServerManager.getInstance();
            // An empty result from createServer means success.
            assertTrue(vm.createServer("localhost", "vmadmin", "Secret123", "test-node.cfg").isEmpty());
            assertFalse(vm.hasErrors(), keys(vm.getErrorMessages()).toString());
            assertTrue(Files.readAllLines(STATE).contains("localhost test-node.cfg"));

            vm.deleteServer("localhost", "vmadmin", "Secret123", "test-node.cfg");
            assertFalse(vm.hasErrors());
            assertFalse(Files.readAllLines(STATE).contains("localhost test-node.cfg"));

            vm.deleteServer("localhost", "vmadmin", "Secret123", "test-node.cfg");
            // The server is already gone, so the delete script's exit code 4 comes back as the
            // numbered error key.
            assertEquals(Arrays.asList("error.provisioning.delete.4"), keys(vm.getErrorMessages()));
        } finally {
            host.restore();
        }
    }
}
