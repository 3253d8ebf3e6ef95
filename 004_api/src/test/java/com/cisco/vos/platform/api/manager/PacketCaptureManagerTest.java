package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Packet captures with tcpdump on the loopback interface, managed by the stand-in host's tcpDumpManager.sh. */
class PacketCaptureManagerTest {

    private static final String CAPTURE = "/usr/bin/tcpdump -i lo -c {0} -w {1} udp port 47123";

    private final Path file = Paths.get("/tmp/test-capture.pcap");

    private CompletableFuture<Boolean> start(String count) throws Exception {
        CompletableFuture<Boolean> capture = CompletableFuture.supplyAsync(
                () -> PacketCaptureManager.getInstance().startNetworkCapture(CAPTURE, new String[] {count, file.toString()}));
        PacketCaptureManager pcm = PacketCaptureManager.getInstance();
        for (int i = 0; i < 50 && !"running".equals(pcm.getCurrentPacketCaptureStage()); i++) {
            Thread.sleep(100);
        }
        assertEquals(PacketCaptureManager.PACKET_CAPTURE_IN_PROGRESS, pcm.getPacketCaptureCommandStatus());
        Thread.sleep(500);
        return capture;
    }

    @Test
    void aCaptureRunsUntilItsPacketsArriveAndItsStageFollows() throws Exception {
        try {
            CompletableFuture<Boolean> capture = start("1");
            try (DatagramSocket s = new DatagramSocket()) {
                s.send(new DatagramPacket(new byte[] {1}, 1, InetAddress.getLoopbackAddress(), 47123));
            }
            assertTrue(capture.get(10, TimeUnit.SECONDS));
            PacketCaptureManager pcm = PacketCaptureManager.getInstance();
            assertEquals(PacketCaptureManager.PACKET_CAPTURE_NOT_RUNNING, pcm.getPacketCaptureCommandStatus());
            assertEquals("stopped", pcm.getCurrentPacketCaptureStage());
            assertTrue(Files.size(file) > 24);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    @Test
    void aRunningCaptureIsCanceled() throws Exception {
        try {
            CompletableFuture<Boolean> capture = start("1000");
            PacketCaptureManager pcm = PacketCaptureManager.getInstance();
            assertTrue(pcm.cancelPacketCapture());
            assertTrue(capture.get(10, TimeUnit.SECONDS));
            assertEquals("stopped", pcm.getCurrentPacketCaptureStage());
            assertFalse(pcm.cancelPacketCapture());
            assertEquals(Arrays.asList(PacketCaptureManager.ERROR_PACKET_CAPTURE_CANCEL), keys(pcm.getErrorMessages()));
        } finally {
            Files.deleteIfExists(file);
        }
    }

    @Test
    void aFailedCaptureKeepsItsStatusUntilReset() {
        PacketCaptureManager pcm = PacketCaptureManager.getInstance();
        assertFalse(pcm.startNetworkCapture("/usr/bin/tcpdump -i {0} -c 1", new String[] {"nosuchif0"}));
        assertEquals(Arrays.asList(PacketCaptureManager.ERROR_PACKET_CAPTURE_START), keys(pcm.getErrorMessages()));
        assertEquals(PacketCaptureManager.PACKET_CAPTURE_FAILED, pcm.getPacketCaptureCommandStatus());
        pcm.resetPacketCaptureCommandStatus();
        assertEquals(PacketCaptureManager.PACKET_CAPTURE_NOT_RUNNING, pcm.getPacketCaptureCommandStatus());
    }
}
