/*
 * Exercises CertificateManager on the host's certificate folders for the units tomcat,
 * tomcat-ECDSA and tomcat-trust of group product-cpi. Tests list, show, download, upload, delete,
 * regenerate, push and roll back certificates and CSRs, and read and write the monitor, OCSP, bulk
 * and SFTP settings. openssl, run in the temp folder, makes a CA (ca.pem and ca.key) that sign()
 * then uses, so makeCa must run before sign. The security, bulk and upload folders and two state
 * files are snapshotted once for the class. After each test the CSR settings are cleared and the
 * snapshot is restored, so one test's uploads or regenerations do not reach the next.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.Message;
import com.cisco.vos.platform.api.element.Certificate;
import com.cisco.vos.platform.api.element.CertificateMonitor;
import com.cisco.vos.platform.api.element.SftpInf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The certificate jobs on the stand-in host (stubs/host/install.sh): units tomcat, tomcat-ECDSA and
 * tomcat-trust of product-cpi. Each test puts the host's certificate files back as they were.
 */
class CertificateManagerTest {

    /**
     * Group name passed to most manager calls.
     */
    private static final String G = "product-cpi";
    /**
     * Root of the unit folders, ending in "/" so paths are built by plain concatenation.
     */
    private static final String SEC = "/usr/local/platform/.security/";
    /**
     * Name under which the makeCa certificate appears in tomcat-trust: its common name with spaces
     * as underscores, not the uploaded name "ca.pem".
     */
    private static final String CA_FILE = "Stand-in_Test_CA.pem";
    /**
     * Static so the snapshot is taken once, before any test changes the host, and reused by every
     * restore.
     */
    private static HostFiles host;

    @TempDir
    Path tmp;

    private final CertificateManager m = CertificateManager.getInstance();

    @BeforeAll
    static void saveHost() {
        host = new HostFiles(Paths.get(SEC), Paths.get("/usr/local/platform/bulk"), Paths.get("/usr/local/platform/upload"),
            Paths.get("/usr/local/platform/state/certmonitor.properties"),
            Paths.get("/usr/local/platform/state/certdb.properties"));
    }

    /**
     * Clears the key size, hash, common name, SAN and distribution a test may have set, then puts
     * back the snapshot files.
     */
    @AfterEach
    void restoreHost() throws IOException {
        m.setKeySize(null);
        m.setHashAlgorithm(null);
        m.setCommonName(null);
        m.setSan(null);
        m.setDistributionType(null);
        host.restore();
    }

    /** Runs a shell line in the temp folder (openssl for test certificates). */
    private String sh(String line) throws Exception {
        // Runs the line with bash in the temp folder with stderr merged into stdout. Any non-zero
        // exit fails the test with the command output as the message.
        Process p = new ProcessBuilder("bash", "-c", line).directory(tmp.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    private byte[] makeCa() throws Exception {
        // Self-signed 2048-bit RSA CA valid for 30 days, written as ca.key and ca.pem in the temp
        // folder.
        sh("openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj '/CN=Stand-in Test CA' -keyout ca.key -out ca.pem 2>/dev/null");
        return Files.readAllBytes(tmp.resolve("ca.pem"));
    }

    private byte[] sign(byte[] csr) throws Exception {
        Files.write(tmp.resolve("req.csr"), csr);
        // Signs the CSR with the CA from makeCa. -copy_extensions copy keeps the CSR's extensions,
        // such as its SAN, in the leaf certificate.
        sh("openssl x509 -req -in req.csr -CA ca.pem -CAkey ca.key -CAcreateserial -days 30 -copy_extensions copy -out leaf.pem 2>/dev/null");
        return Files.readAllBytes(tmp.resolve("leaf.pem"));
    }

    /**
     * Maps manager messages to their keys, which this class compares in place of full text.
     */
    private static List<String> keys(List<?> messages) {
        return messages.stream().map(msg -> ((Message) msg).getMessageKey()).collect(Collectors.toList());
    }

    /**
     * One "unit:file:issuerDN" string for each listed entry of the given type, used to check what
     * an upload or deletion left.
     */
    private List<String> listed(Certificate.Type type) {
        return CertificateManager.getInstance().getCertificatesAndCSRs().stream().filter(c -> c.getType() == type)
            .map(c -> c.getCertificateName() + ":" + c.getName() + ":" + c.getIssuerDN()).collect(Collectors.toList());
    }

    private static String serial(String unitPem) throws Exception {
        // The serial in hex; a changed serial shows that a certificate was regenerated.
        return com.cisco.cpi.certMgmt.util.CertUtil.loadCertFromFile(unitPem).getSerialNumber().toString(16);
    }

    @Test
    void listsGroupsUnitsKeySizesHashesAndDistributions() {
        // Four groups, and the unit names in this exact order.
        assertEquals(4, m.getCertificateGroups().size());
        assertEquals(Arrays.asList("tomcat", "tomcat-ECDSA", "tomcat-trust", "intercompanymedianetwork",
            "intercompanymedianetwork-trust"),
            m.getCertificateNames().stream().map(Certificate::getCertificateName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("256", "384", "521"), m.getECCKeyNames());
        assertEquals(Arrays.asList("SHA256", "SHA384", "SHA512"), m.getECCHashAlgo());
        // Allowed hashes shrink as the EC key grows: SHA384 and SHA512 for 384, only SHA512 for
        // 521.
        assertEquals(Arrays.asList("SHA384", "SHA512"), m.getSupportedHashAlgo("384"));
        assertEquals(Arrays.asList("SHA512"), m.getSupportedHashAlgo("521"));
        assertEquals(Arrays.asList("this-server", "multi-server(san)"), m.getDistributions());
        assertEquals(Arrays.asList("this-server", "multi-server(san)"), m.getDistributions("tomcat-ECDSA"));
        // The trust unit offers only this-server, while the RSA and ECDSA units also offer
        // multi-server(san).
        assertEquals(Arrays.asList("this-server"), m.getDistributions("tomcat-trust"));
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
    }

    @Test
    void keyAndHashListsDropWeakEntriesInFipsMode() throws Exception {
        // Sets SoftwareManager's static fipsMode by reflection, and restores it in the finally
        // block so later tests see the original mode.
        Field fips = SoftwareManager.class.getDeclaredField("fipsMode");
        fips.setAccessible(true);
        Object before = fips.get(null);
        try {
            fips.set(null, 0);
            // With FIPS off (0), 1024 and SHA1 are offered. With it on (1) they are dropped, while
            // the EC key sizes stay the same.
            assertEquals(Arrays.asList("1024", "2048", "3072", "4096"), m.getKeyNames());
            assertEquals(Arrays.asList("SHA1", "SHA256"), m.getHashAlgo());
            fips.set(null, 1);
            assertEquals(Arrays.asList("2048", "3072", "4096"), m.getKeyNames());
            assertEquals(Arrays.asList("SHA256"), m.getHashAlgo());
            assertEquals(Arrays.asList("256", "384", "521"), m.getECCKeyNames());
        } finally {
            fips.set(null, before);
        }
    }

    @Test
    void listsCertificatesAndTheCsr() {
        // A CSR is generated first, so the listing has a CSR entry to find.
        m.getCertificateSigningRequest(G, "tomcat-ECDSA", true);
        List<Certificate> all = CertificateManager.getInstance().getCertificatesAndCSRs();
        List<String> certs = all.stream().filter(c -> c.getType() == Certificate.Type.CERTIFICATE)
            .map(c -> c.getCertificateName() + ":" + c.getKeyType()).collect(Collectors.toList());
        assertTrue(certs.containsAll(Arrays.asList("tomcat:RSA", "tomcat-ECDSA:EC", "tomcat-trust:RSA")), certs.toString());
        // get() throws if no tomcat-ECDSA CSR is listed, which fails the test.
        Certificate csr = all.stream().filter(c -> c.getType() == Certificate.Type.CSR && "tomcat-ECDSA".equals(c.getCertificateName()))
            .findFirst().get();
        assertEquals("tomcat-ECDSA.csr", csr.getName());
        assertEquals("EC", csr.getKeyType());
        // The CSR name is also attached to the matching certificate entry.
        assertTrue(CertificateManager.getInstance().getCertificates().stream()
            .anyMatch(c -> "tomcat-ECDSA.csr".equals(c.getCSRName())));
    }

    @Test
    void aFileWithoutDescriptionBelongsToTheUnitWhateverFileCameBefore() throws Exception {
        Path trust = Paths.get(SEC + "tomcat/trust-certs");
        byte[] pem = Files.readAllBytes(Paths.get(SEC + "tomcat/certs/tomcat.pem"));
        // the folder's order decides which file comes first: with six of each, an own file follows a foreign one
        for (int i = 0; i < 6; i++) {
            // Each foreign file gets a description that names another unit; the own files get no
            // description at all.
            Files.write(trust.resolve("foreign" + i + ".pem"), pem);
            Files.write(trust.resolve("foreign" + i + ".description"), "Trust of another unit\n<UNIT>CallManager-trust</UNIT>\n".getBytes());
            Files.write(trust.resolve("own" + i + ".pem"), pem);
        }
        List<String> listed = listed(Certificate.Type.CERTIFICATE);
        List<String> names = m.getCertificates().stream().map(c -> c.getCertificateName() + ":" + c.getName())
            .collect(Collectors.toList());
        for (int i = 0; i < 6; i++) {
            String own = "tomcat-trust:own" + i + ".pem";
            // Every own file must be listed under tomcat-trust in both listings, and no foreign
            // file may appear among the certificates.
            assertTrue(listed.stream().anyMatch(c -> c.startsWith(own + ":")) && names.contains(own), listed + " " + names);
            assertFalse(names.contains("tomcat-trust:foreign" + i + ".pem"), names.toString());
        }
    }

    @Test
    void showsCertificateAndCsrText() {
        // Arguments are group, type folder, unit and file; the text is openssl-style output with
        // Certificate and Subject sections.
        String text = m.getCertificateText(G, "certs", "tomcat", "tomcat.pem");
        assertTrue(text.contains("Certificate:") && text.contains("Subject:"), text);
        m.getCertificateSigningRequest(G, "tomcat-ECDSA", true);
        text = m.getCertificateText(G, "certs", "tomcat-ECDSA", "tomcat-ECDSA.csr", true, "csr");
        assertTrue(text.contains("Certificate Request:"), text);
        text = m.getCSRText(SEC + "tomcat-ECDSA/keys/tomcat-ECDSA.csr");
        // The generated ECDSA CSR carries the key usage digitalSignature and keyEncipherment.
        assertTrue(text.contains("Key Usage: digitalSignature, keyEncipherment"), text);
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
    }

    @Test
    void downloadsCertificateAndTrustList() throws IOException {
        // Downloads return the exact file bytes, both for a unit certificate and for CTL/ctl.tlv.
        assertArrayEquals(Files.readAllBytes(Paths.get(SEC + "tomcat/certs/tomcat.pem")),
            m.getCertificate(G, "certs", "tomcat", "tomcat.pem"));
        assertArrayEquals(Files.readAllBytes(Paths.get(SEC + "CTL/ctl.tlv")), m.getCertificateTrustList());
    }

    @Test
    void uploadsTrustAndCaSignedCertificatesThenDeletesThem() throws Exception {
        // A trust upload is stored under CA_FILE, not under the name "ca.pem" it was sent with.
        m.uploadCertificate(G, "trust-certs", "tomcat-trust", "ca.pem", "", makeCa());
        assertTrue(listed(Certificate.Type.CERTIFICATE).stream().anyMatch(c -> c.startsWith("tomcat-trust:" + CA_FILE)));

        m.setCommonName("ecdsa.example.test");
        m.setSan("ecdsa.example.test");
        m.setDistributionType("this-server");
        // The CSR is made with the common name, SAN and distribution set just above, then signed
        // by the CA made in the line before.
        byte[] leaf = sign(m.getCertificateSigningRequest(G, "tomcat-ECDSA", true));
        // The signed leaf is stored as tomcat-ECDSA.pem whatever name it was uploaded with, and it
        // lists the CA as issuer.
        m.uploadCertificate(G, "certs", "tomcat-ECDSA", "signed.pem", "ca.pem", leaf);
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        assertTrue(listed(Certificate.Type.CERTIFICATE).contains("tomcat-ECDSA:tomcat-ECDSA.pem:CN=Stand-in Test CA"));

        m.deleteTrustCertificate(G, "trust-certs", "tomcat-trust", CA_FILE);
        m.deleteCertificate(G, "certs", "tomcat-ECDSA", "tomcat-ECDSA.pem");
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        List<String> left = listed(Certificate.Type.CERTIFICATE);
        // After both deletions, neither the CA nor any tomcat-ECDSA certificate is listed.
        assertFalse(left.stream().anyMatch(c -> c.contains(CA_FILE) || c.startsWith("tomcat-ECDSA:")), left.toString());
    }

    @Test
    void uploadsTrustList() throws Exception {
        // A trust list upload adds the CA to tomcat-trust under the same CA_FILE name.
        m.uploadCertificateTrustList(G, "tomcat-trust", "", makeCa());
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        assertTrue(listed(Certificate.Type.CERTIFICATE).stream().anyMatch(c -> c.startsWith("tomcat-trust:" + CA_FILE)));
    }

    @Test
    void regeneratesOneAndAllSelfSignedCertificates() throws Exception {
        String tomcat = SEC + "tomcat/certs/tomcat.pem", ecdsa = SEC + "tomcat-ECDSA/certs/tomcat-ECDSA.pem";
        String tomcatSerial = serial(tomcat), ecdsaSerial = serial(ecdsa);
        // Regenerating only tomcat-ECDSA leaves the tomcat serial unchanged.
        m.regenerateSelfSignedCertificate(G, "certs", "tomcat-ECDSA");
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        assertEquals(tomcatSerial, serial(tomcat));
        // The new ECDSA serial is assigned inside the assertion, so the check after regenerating
        // everything compares against it.
        assertNotEquals(ecdsaSerial, ecdsaSerial = serial(ecdsa));
        m.regenerateAllSelfSignedCertificates();
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        assertNotEquals(tomcatSerial, serial(tomcat));
        assertNotEquals(ecdsaSerial, serial(ecdsa));
        // the RSA unit keeps its own hash after the ECDSA unit's regeneration
        assertEquals("SHA256withRSA", com.cisco.cpi.certMgmt.util.CertUtil.loadCertFromFile(tomcat).getSigAlgName());
    }

    @Test
    void generatesTheCsrAsSetAndGivesTheDefaultSan() throws Exception {
        m.setKeySize("2048");
        m.setHashAlgorithm("SHA256");
        m.setDistributionType("multi-server(san)");
        m.setCommonName("cn.example.test");
        m.setSan("a.example.test,b.example.test");
        // The returned CSR is the same file as keys/tomcat.csr, and it carries the common name and
        // both SAN entries set above.
        byte[] csr = m.getCertificateSigningRequest(G, "tomcat", true);
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        String path = SEC + "tomcat/keys/tomcat.csr";
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), csr);
        assertEquals("cn.example.test", m.getCNFromDN(m.getCSRSubjectDN(path)));
        assertTrue(m.getCSRText(path).contains("Subject Alternative Names: a.example.test, b.example.test"));

        // "|| true" keeps the exit code 0 when no domain is set, so sh does not fail the test.
        String host = sh("hostname -f").trim(), domain = sh("dnsdomainname || true").trim();
        // a later request that sets no common name is a command-line one: the host's name
        CertificateManager.getInstance().getCertificateSigningRequest(G, "tomcat", true);
        assertEquals(host, m.getCNFromDN(m.getCSRSubjectDN(path)));
        // The default SAN of tomcat is the host plus its domain, or the host alone when the domain
        // is empty; tomcat-ECDSA gets the host only.
        assertEquals(domain.isEmpty() ? host : host + "," + domain, m.getSubjectAltNameInfo("tomcat"));
        assertEquals(host, m.getSubjectAltNameInfo("tomcat-ECDSA"));
    }

    @Test
    void receivesPushedCsrAndChainAndRollsBack() throws Exception {
        String unit = "tomcat-ECDSA", csrPath = SEC + "tomcat-ECDSA/keys/tomcat-ECDSA.csr";
        // A P-384 EC key and CSR made outside the manager, to be pushed as a pair.
        sh("openssl req -new -newkey ec -pkeyopt ec_paramgen_curve:secp384r1 -nodes -subj /CN=pushed.example.test"
            + " -keyout push.key -out push.csr 2>/dev/null");
        String csr = new String(Files.readAllBytes(tmp.resolve("push.csr")));
        String key = new String(Files.readAllBytes(tmp.resolve("push.key")));
        assertTrue(m.pushCsrAndPrivateKey(csr, key, unit), m.getErrorMessages().toString());
        // The pushed CSR is stored verbatim at the unit's keys path.
        assertEquals(csr, new String(Files.readAllBytes(Paths.get(csrPath))));
        assertTrue(m.rollbackCsrAndPrivateKey(unit), m.getErrorMessages().toString());
        // After rollback, the pushed CSR is no longer in place: the file is either gone or holds
        // other content.
        assertFalse(Files.exists(Paths.get(csrPath)) && csr.equals(new String(Files.readAllBytes(Paths.get(csrPath)))));

        assertTrue(m.pushCsrAndPrivateKey(csr, key, unit));
        String ca = new String(makeCa());
        String leaf = new String(sign(csr.getBytes()));
        // Pushing leaf plus CA installs the leaf in tomcat-ECDSA and adds the CA to tomcat-trust.
        assertTrue(m.pushCertificate(leaf + ca, unit), m.getErrorMessages().toString());
        assertTrue(listed(Certificate.Type.CERTIFICATE).containsAll(Arrays.asList(
            "tomcat-ECDSA:tomcat-ECDSA.pem:CN=Stand-in Test CA", "tomcat-trust:" + CA_FILE + ":CN=Stand-in Test CA")));
    }

    @Test
    void readsAndSetsTheExpiryMonitorAndOcsp() {
        // Period 20, frequency 5, one address and two status keys; a fresh getInstance read below
        // must return each value unchanged.
        m.setCertificateMonitor(20, 5, new ArrayList<String>(Arrays.asList("admin@example.com")),
            "certificate.monitor.notification.status.disabled", "certificate.monitor.notification.lscstatus.enabled");
        // OCSP enabled with a URI, a configured value of 12 and the revocation check key, also
        // read back unchanged.
        m.setOCSPInformation("certificate.revocation.ocsp.status.enabled", "http://ocsp.example.com", 12,
            "certificate.revocation.check.ocsp.status.enabled");
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        CertificateMonitor mon = CertificateManager.getInstance().getCertificateMonitor();
        assertEquals(20, mon.getNotificationPeriod());
        assertEquals(5, mon.getNotificationFrequency());
        assertEquals(Arrays.asList("admin@example.com"), mon.getEmailAddresses());
        assertEquals("certificate.monitor.notification.status.disabled", mon.getStatus());
        assertEquals("certificate.monitor.notification.lscstatus.enabled", mon.getLscmonitorstatus());
        CertificateMonitor ocsp = CertificateManager.getInstance().getOCSPInformation();
        assertEquals("certificate.revocation.ocsp.status.enabled", ocsp.getOCSPEnabled());
        assertEquals("http://ocsp.example.com", ocsp.getOCSPUri());
        assertEquals(12, ocsp.getOCSPConfigured());
        assertEquals("certificate.revocation.check.ocsp.status.enabled", ocsp.getOCSPRevocationcheck());
    }

    @Test
    void exportsConsolidatesAndImportsBulkFilesAndKeepsSftpSettings() {
        assertEquals(Arrays.asList("tomcat", "tomcat-ECDSA"), m.getBulkUnitList());
        // Runs in order: exporting the bulk certificate makes consolidation possible, and
        // exporting the master certificate makes import possible.
        m.exportBulkCert("tomcat");
        assertTrue(m.canConsolidatePkcs12());
        m.exportMasterCert("tomcat");
        assertTrue(m.canImportPkcs12());
        m.importBulkCert("tomcat");
        assertTrue(m.hasNoErrors(), m.getErrorMessages().toString());
        List<String> files = m.getBulkFileList().stream().map(f -> f.getType() + ":" + f.getUnit() + ":" + f.getFileName())
            .collect(Collectors.toList());
        // Bulk files are listed as "type:unit:file"; after import there is a BULK tomcat.p12 and a
        // STORE file named after the primary host.
        assertTrue(files.contains("BULK:tomcat:tomcat.p12") && files.contains("STORE:tomcat:"
            + ClusterManager.getInstance().getPrimaryHostname() + ".p12"), files.toString());

        SftpInf inf = new SftpInf();
        inf.setIpAddr("sftp.example.com");
        inf.setPort("22");
        inf.setUserId("bulk");
        inf.setPasswd("s3cret pass");
        inf.setRemoteDir("/bulk");
        // The SFTP settings round-trip, a password containing a space included.
        m.setSftpConfig(inf);
        SftpInf read = CertificateManager.getInstance().getSftpConfig();
        assertEquals("sftp.example.com:22:bulk:s3cret pass:/bulk", read.getIpAddr() + ":" + read.getPort() + ":"
            + read.getUserId() + ":" + read.getPasswd() + ":" + read.getRemoteDir());
    }

    @Test
    void buildsChainsValidatesCaCertsAndFindsKeystoresAndNodes() throws Exception {
        String leaf = new String(Files.readAllBytes(Paths.get(SEC + "tomcat/certs/tomcat.pem")));
        // The chain of tomcat begins with its own leaf certificate.
        assertTrue(m.createCertificateChain("tomcat").startsWith(leaf));

        String ca = new String(makeCa());
        Files.write(tmp.resolve("req.csr"), m.getCertificateSigningRequest(G, "tomcat", true));
        String signed = new String(sign(Files.readAllBytes(tmp.resolve("req.csr"))));
        // From a leaf followed by its CA, validateCACerts returns the CA certificate; a leaf alone
        // gives null.
        assertEquals("CN=Stand-in Test CA", m.validateCACerts(signed + ca).getSubjectX500Principal().getName());
        assertNull(m.validateCACerts(signed));

        // This overload takes type, group and unit in that order and gives the unit's keystore
        // location, password and type.
        Certificate store = m.getCertificate("trust-certs", G, "tomcat-trust");
        assertEquals(SEC + "tomcat/trust-certs/tomcat-trust.keystore", store.getStoreLocation());
        assertEquals("changeit", store.getStorePassword());
        assertEquals("PKCS12", store.getStoreType());

        String host = sh("hostname").trim();
        // The short host name is among the nodes of tomcat, and the self-signed tomcat certificate
        // counts as this-server.
        assertTrue(m.getNodeListBasedOnCertName("tomcat").contains(host));
        assertEquals("this-server", m.getDistributionType(m.loadCertificateFromFile(SEC + "tomcat/certs/tomcat.pem")));
    }

    @Test
    void scriptResultsDecideSuccessAndGiveTheMessages() {
        // A missing file gives empty text and an error whose key is the message with the full
        // path.
        String text = m.getCertificateText(G, "certs", "tomcat", "missing.pem");
        assertEquals("", text);
        assertEquals(Arrays.asList("No certificate file " + SEC + "tomcat/certs/missing.pem"), keys(m.getErrorMessages()));

        m.getCertificateSigningRequest(G, "tomcat-ECDSA", true);
        // A successful CSR run leaves an English text message naming the unit.
        assertEquals(Arrays.asList("Generated the certificate signing request of tomcat-ECDSA"),
            m.getMessageText(Locale.ENGLISH));

        // Rollback without an earlier push fails with its own error.
        assertFalse(m.rollbackCsrAndPrivateKey("tomcat-ECDSA"));
        assertEquals(Arrays.asList("No pushed CSR of tomcat-ECDSA to roll back"), keys(m.getErrorMessages()));
    }

    @Test
    void refusesAnUnknownUnitAFileOutsideTheUnitFolderAndWrongTypes() {
        // An unknown unit gives null and a message naming the group, type and unit.
        assertNull(m.getCertificate(G, "certs", "no-such-unit", "x.pem"));
        assertEquals(Arrays.asList("No certificate is defined for group product-cpi, type certs, unit no-such-unit."),
            m.getMessageText(Locale.ENGLISH));
        // A file name that climbs out of the unit's certs folder is refused with
        // error.file.invalidpath, even when the sibling folder shares the "certs" prefix.
        assertNull(m.getCertificate(G, "certs", "tomcat", "../keys/tomcat.key"));
        assertEquals(Arrays.asList("error.file.invalidpath"), keys(m.getErrorMessages()));
        assertNull(m.getCertificate(G, "certs", "tomcat", "../certs-x/tomcat.pem"), "a sibling folder sharing the prefix");
        assertEquals(Arrays.asList("error.file.invalidpath"), keys(m.getErrorMessages()));
        // Regenerating a trust unit is refused with error.certmanager.regenerate.certonly.
        m.regenerateSelfSignedCertificate(G, "trust-certs", "tomcat-trust");
        assertEquals(Arrays.asList("error.certmanager.regenerate.certonly"), keys(m.getErrorMessages()));
        // This upload to the tomcat certs folder is refused with
        // error.certmanager.import.trustonly.
        m.uploadCertificate(G, "certs", "tomcat", "x.pem", "", "x".getBytes());
        assertEquals(Arrays.asList("error.certmanager.import.trustonly"), keys(m.getErrorMessages()));
    }
}
