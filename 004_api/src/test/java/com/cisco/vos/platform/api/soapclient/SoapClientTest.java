/*
 * Drives the SOAP clients against a PlatformServicesPeer that is started once for the class. The
 * peer's certificate callbacks forward to this host's CertificateManager, so a push over SOAP ends
 * up as files in the tomcat security folder. startPeer points the JVM's trust-store system
 * properties at the tomcat trust keystore and remembers the old values. stopPeer shuts the peer
 * down, puts back or clears those properties, and restores the tomcat folder. The certificates the
 * tests push are generated with the openssl command inside a JUnit temporary directory.
 */
package com.cisco.vos.platform.api.soapclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.platformservices.PlatformServicesPeer;

/**
 * The SOAP clients against the stand-in peer's platform services on https://localhost:8443, which hands the
 * pushes to this host's certificate manager (stubs/host/install.sh made the key pair the peer serves with; the
 * JVM trusts it through the host's tomcat-trust store). The tomcat unit's files are put back afterwards.
 */
class SoapClientTest {

    private static final String USER = "admin";
    private static final String PASSWORD = "secret";
    private static final Path TOMCAT = Paths.get("/usr/local/platform/.security/tomcat");
    private static final String[] TRUST_PROPERTIES = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType",
        "javax.net.ssl.trustStorePassword"};
    /**
     * Entries line up by index with TRUST_PROPERTIES. A null entry means the property was unset,
     * and System.setProperty rejects a null value, so stopPeer clears such a property instead.
     */
    private static final String[] saved = new String[3];
    private static HostFiles files;
    private static PlatformServicesPeer peer;

    @TempDir
    Path tmp;

    @BeforeAll
    static void startPeer() throws Exception {
        String[] values = {TOMCAT + "/trust-certs/tomcat-trust.keystore", "PKCS12", "changeit"};
        // The JSSE default SSL context reads these properties once, when it is first created, so
        // they must be set before anything in the JVM opens a TLS connection.
        for (int i = 0; i < 3; i++) {
            saved[i] = System.getProperty(TRUST_PROPERTIES[i]);
            System.setProperty(TRUST_PROPERTIES[i], values[i]);
        }
        // The helper is created before the peer exists and before any push reaches the tomcat
        // folder.
        files = new HostFiles(TOMCAT);
        // Each callback returns CertificateManager's boolean unchanged, so a failure on this host
        // shows up as a failed push at the client.
        peer = new PlatformServicesPeer(USER, PASSWORD, new PlatformServicesPeer.CertificateReceiver() {
            public boolean pushCertificate(String certChain, String unit) {
                return CertificateManager.getInstance().pushCertificate(certChain, unit);
            }

            public boolean pushCsrAndPrivateKey(String csr, String csrPrivateKey, String unit) {
                return CertificateManager.getInstance().pushCsrAndPrivateKey(csr, csrPrivateKey, unit);
            }

            public boolean rollbackCsrAndPrivateKey(String unit) {
                return CertificateManager.getInstance().rollbackCsrAndPrivateKey(unit);
            }
        });
    }

    @AfterAll
    static void stopPeer() throws IOException {
        peer.stop();
        for (int i = 0; i < 3; i++) {
            if (saved[i] == null) {
                System.clearProperty(TRUST_PROPERTIES[i]);
            } else {
                System.setProperty(TRUST_PROPERTIES[i], saved[i]);
            }
        }
        files.restore();
    }

    /**
     * Runs openssl in the temporary directory and requires exit code 0. Both output streams go
     * into one file, so an unread pipe can never fill up and block the process.
     */
    private void openssl(String... args) throws Exception {
        String[] cmd = Stream.concat(Stream.of("openssl"), Arrays.stream(args)).toArray(String[]::new);
        assertEquals(0, new ProcessBuilder(cmd).directory(tmp.toFile()).redirectErrorStream(true)
            .redirectOutput(tmp.resolve("openssl.out").toFile()).start().waitFor());
    }

    private String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p));
    }

    @Test
    void apiVersionComesFromThePeer() throws Exception {
        APIVersionServiceClient client = new APIVersionServiceClient("localhost", USER, PASSWORD, true);
        // getAPIVersion returns a status string; the version the peer sent is stored in a private
        // field, which is read by reflection.
        assertEquals("success", client.getAPIVersion());
        Field version = APIVersionServiceClient.class.getDeclaredField("version");
        version.setAccessible(true);
        assertEquals(PlatformServicesPeer.API_VERSION, version.get(client));
        // A wrong password comes back as the string "Unauthorized" rather than as an exception.
        assertEquals("Unauthorized", new APIVersionServiceClient("localhost", USER, "wrong", true).getAPIVersion());
    }

    @Test
    void pushedCsrIsRolledBackAndPushedChainReachesTheTrustFolder() throws Exception {
        // Creates a self-signed CA valid for one day; -nodes leaves its key unencrypted, so
        // signing it later needs no passphrase.
        openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem", "-days", "1",
            "-subj", "/CN=Peer Push Test CA");
        openssl("req", "-new", "-newkey", "rsa:2048", "-nodes", "-keyout", "csr.key", "-out", "tomcat.csr",
            "-subj", "/CN=localhost");
        Path csr = tmp.resolve("tomcat.csr");
        Path received = TOMCAT.resolve("keys/tomcat.csr");
        // Records the CSR on the host before any push, or null when there is none, so the rollback
        // can be checked against exactly that state.
        String before = Files.exists(received) ? read(received) : null;
        CertificateCsrAndDataExportServiceClient client =
            new CertificateCsrAndDataExportServiceClient("localhost", USER, PASSWORD, true);

        assertEquals("success", client.pushPrivateKeyAndCsr(csr.toString(), tmp.resolve("csr.key").toString(), "tomcat"));
        assertEquals(read(csr), read(received));
        assertEquals("success", client.rollbackPrivateKeyAndCsr("tomcat"));
        // After the rollback the host's CSR must match its earlier content, or again be absent.
        assertEquals(before, Files.exists(received) ? read(received) : null);

        // The CSR is pushed again after the rollback; the chain pushed next is signed from this
        // same CSR.
        assertEquals("success", client.pushPrivateKeyAndCsr(csr.toString(), tmp.resolve("csr.key").toString(), "tomcat"));
        openssl("x509", "-req", "-in", "tomcat.csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-CAcreateserial",
            "-out", "leaf.pem", "-days", "1");
        String ca = read(tmp.resolve("ca.pem"));
        // The chain is the leaf followed by the CA. The thread's call() returns the host name
        // joined to the result with a colon.
        assertEquals("localhost:success", new CertificateCsrAndDataExportServiceClientThread("localhost", USER,
            PASSWORD, read(tmp.resolve("leaf.pem")) + ca, "tomcat").call());
        // Passes when at least one .pem file in trust-certs holds the CA certificate (compared
        // trimmed); a file that cannot be read counts as no match.
        try (Stream<Path> trust = Files.list(TOMCAT.resolve("trust-certs"))) {
            assertTrue(trust.filter(p -> p.toString().endsWith(".pem")).anyMatch(p -> {
                try {
                    return read(p).trim().equals(ca.trim());
                } catch (IOException e) {
                    return false;
                }
            }));
        }
    }
}
