/*
 * Exercises the platform file manager against the real folders under /usr/local. It covers listing
 * TFTP files, an upload, rename and delete round trip, refusing an upload that climbs out of the
 * TFTP folder, device load states and deletion, and the login banner. Each test reads the
 * manager's error or warning message keys, through the keys helper of HardwareManagerTest, right
 * after the call under test. Files a test writes itself are removed in a finally block. The banner
 * test restores the issue file from a HostFiles snapshot.
 */
package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.element.DeviceLoadFile;
import com.cisco.vos.platform.api.element.PlatformFile;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** TFTP files, device loads and the login banner of the stand-in host (/usr/local/cm/tftp from stubs/host). */
class PlatformFileManagerTest {

    /**
     * The tests write and delete load files under this root directly, without going through the
     * manager.
     */
    private static final Path TFTP = Paths.get("/usr/local/cm/tftp");

    private final PlatformFileManager fm = PlatformFileManager.getInstance();

    /**
     * Flattens getTftpFiles into "path:name" strings so assertions compare plain text. A file at
     * the root has path "/", and a file in a subfolder has the folder name, e.g.
     * "ringtones:Chirp1.raw".
     */
    private List<String> tftpFiles() {
        List<String> names = new ArrayList<String>();
        for (Object f : fm.getTftpFiles()) {
            names.add(((PlatformFile) f).getPath() + ":" + ((PlatformFile) f).getName());
        }
        return names;
    }

    @Test
    void tftpFilesAreListedWithTheirFolders() {
        List<String> files = tftpFiles();
        assertTrue(files.containsAll(Arrays.asList("/:term1.loads", "/:phone2.loads", "ringtones:Chirp1.raw")), files.toString());
        // The folder itself must not come back as an entry of the root.
        assertFalse(files.contains("/:ringtones/"));
    }

    @Test
    void anUploadedFileIsRenamedAndDeleted() {
        fm.uploadTftpFile("test-upload.txt", "ringtones", "tone".getBytes());
        // A successful upload leaves exactly one warning, the TFTP restart notice.
        assertEquals(Arrays.asList("warning.tftp.restart"), keys(fm.getWarningMessages()));
        assertTrue(tftpFiles().contains("ringtones:test-upload.txt"));
        fm.renameTftpFile("test-upload.txt", "test-renamed.txt", "ringtones");
        assertTrue(tftpFiles().contains("ringtones:test-renamed.txt"));
        assertFalse(tftpFiles().contains("ringtones:test-upload.txt"));
        fm.deleteTftpFile("test-renamed.txt", "ringtones");
        // Rename and delete together must leave no error message.
        assertFalse(fm.hasErrors());
        assertFalse(tftpFiles().contains("ringtones:test-renamed.txt"));
    }

    @Test
    void anUploadOutsideTheTftpFolderIsRefused() {
        // "/usr/local/cm/tftp" plus "../.." resolves to "/usr/local", so the test checks both the
        // error key and that no file appeared there.
        fm.uploadTftpFile("test-outside.txt", "../..", "x".getBytes());
        assertEquals(Arrays.asList("error.file.invalidpath"), keys(fm.getErrorMessages()));
        assertFalse(Files.exists(Paths.get("/usr/local/test-outside.txt")));
    }

    @Test
    void loadFilesHaveTheirStateAndANotInUseLoadIsDeletedWithItsImages() throws Exception {
        // The new load names two images: its own testold-app.bin, and phone2-app.bin, which
        // phone2.loads also names.
        Files.write(TFTP.resolve("testold.loads"), "testold-app.bin\nphone2-app.bin\n".getBytes());
        Files.write(TFTP.resolve("testold-app.bin"), "image".getBytes());
        try {
            Map<String, String> state = new HashMap<String, String>();
            // Only "phone3" is passed as in use, so phone3.pkg is "In Use". term1.loads is
            // reported as "Recovery Default" without being passed.
            for (DeviceLoadFile f : PlatformFileManager.getLoadFiles(new ArrayList<String>(Arrays.asList("phone3")))) {
                state.put(f.getLoadName(), f.getFileStatus());
            }
            assertEquals("Recovery Default", state.get("term1.loads"));
            assertEquals("In Use", state.get("phone3.pkg"));
            assertEquals("Not In Use", state.get("phone2.loads"));
            assertEquals("Not In Use", state.get("testold.loads"));

            // Deleting the one unused load gives "1,0". The deletion removes its own image but
            // keeps the image another load still names.
            assertEquals("1,0", fm.deleteLoadFiles(Collections.singletonList("testold.loads")));
            assertFalse(Files.exists(TFTP.resolve("testold.loads")));
            assertFalse(Files.exists(TFTP.resolve("testold-app.bin")));
            assertTrue(Files.exists(TFTP.resolve("phone2-app.bin")), "an image another load names stays");
        } finally {
            // Runs even when an assertion fails first, and deleteIfExists tolerates files the test
            // already deleted.
            Files.deleteIfExists(TFTP.resolve("testold.loads"));
            Files.deleteIfExists(TFTP.resolve("testold-app.bin"));
        }
    }

    @Test
    void theLoginBannerIsReadBackAndRemoved() throws Exception {
        Path issue = Paths.get("/usr/local/platform/state/issue");
        // Snapshot of the banner file, restored in finally so the host keeps its original banner.
        HostFiles saved = new HostFiles(issue);
        try {
            fm.uploadLoginWarningFile("Authorized use only.\n".getBytes());
            assertFalse(fm.hasErrors());
            try (BufferedReader in = fm.readLoginWarningMessagFile()) {
                assertEquals("Authorized use only.", in.readLine());
            }
            // The file holds the uploaded bytes exactly, trailing newline included, while readLine
            // above strips it.
            assertEquals("Authorized use only.\n", new String(Files.readAllBytes(issue)));
            assertTrue(fm.removeLoginWarningMessagFile());
            // Once the banner is removed, reading gives null rather than an empty reader.
            assertNull(fm.readLoginWarningMessagFile());

            // 10 * 1024 + 1 = 10241 bytes, one byte past 10 KiB, is refused with the too-big
            // error.
            fm.uploadLoginWarningFile(new byte[10 * 1024 + 1]);
            assertEquals(Arrays.asList("error.login.warning.file.too.big"), keys(fm.getErrorMessages()));
        } finally {
            saved.restore();
        }
    }
}
