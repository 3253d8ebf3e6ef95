// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * Shows a certificate file as text and as PEM. A file that is not there (a CSR kept in the key
 * directory) shows as empty text; a file that is there but holds no certificate throws.
 */
public class CMCertDisplay {

    private X509Certificate cert;

    public CMCertDisplay(String certFile, String logFile) throws CMException {
        if (new File(certFile).isFile()) {
            try (InputStream in = new FileInputStream(certFile)) {
                cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            } catch (Exception e) {
                throw new CMException("Cannot read certificate " + certFile, e);
            }
        }
    }

    public String getPemEncoded() {
        try {
            return cert == null ? "" : "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        } catch (Exception e) {
            return "";
        }
    }

    public String getCertInfo() {
        return cert == null ? "" : cert.toString();
    }
}
