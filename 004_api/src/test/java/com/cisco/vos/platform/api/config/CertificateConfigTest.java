package com.cisco.vos.platform.api.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The lookups in the certificate configuration of the stand-in host (certM.conf and certMgmt.xml). */
class CertificateConfigTest {

    @BeforeAll
    static void load() {
        CertificateConfig.loadProperties();
    }

    @Test
    void listsAreTheChildValuesOfTheFirstParentWithThatExactName() {
        assertEquals(Arrays.asList("this-server"), CertificateConfig.getDistributions("distributions", "distribution1"));
        assertEquals(Arrays.asList("multi-server(san)"), CertificateConfig.getDistributions("distributions", "distribution2"));
        assertEquals(Arrays.asList("1024", "2048", "3072", "4096"), CertificateConfig.getKeys("key-length", "key"));
        assertEquals(Arrays.asList("256", "384", "521"), CertificateConfig.getKeys("key-length-ECC", "key"));
        assertEquals(Arrays.asList("SHA1", "SHA256"), CertificateConfig.getAlgo("hash-algorithm", "hash"));
        assertTrue(CertificateConfig.getAlgo("no-such-list", "hash").isEmpty());
    }

    @Test
    void commandsAndUnitsComeFromTheConfiguration() {
        assertEquals("/usr/local/platform/bin/certbulk.sh", CertificateConfig.getBulkCommand());
        assertEquals("/usr/local/platform/bin/certmgr.sh",
            CertificateConfig.getManagerCommand(CertificateConfig.getCertificate("product-cpi", "certs", "tomcat"), true));
        assertEquals("tomcat-ECDSA",
            CertificateConfig.getPhoneCertificate("product-cpi", "certs", "TOMCAT-ecdsa").getNodeName());
        assertNull(CertificateConfig.getPhoneCertificate("product-cpi", "certs", "phone"));
        assertNull(CertificateConfig.getCertificate("product-cpi", "certs", "TOMCAT-ecdsa"));
        assertEquals("", CertificateConfig.getDefaultCertificateSANInfo("tomcat"));
        assertEquals("/tomcat", CertificateConfig.getCertificateFilename(
            CertificateConfig.getCertificate("product-cpi", "certs", "tomcat"), "certs"));
    }
}
