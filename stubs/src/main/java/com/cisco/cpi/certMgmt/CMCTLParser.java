// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt;

import com.cisco.cpi.certMgmt.util.CertUtil;
import com.cisco.cpi.crypto.util.CryptoConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Reads a certificate trust list (the certificates it holds, PEM or DER, one after the other) and
 * writes each certificate as a PEM file named after its subject.
 */
public class CMCTLParser {

    private final String ctlFile;
    private final List<String> certNames = new ArrayList<String>();

    public CMCTLParser(String ctlFile, String logFile) {
        this.ctlFile = ctlFile;
    }

    public void parseCTL(String dir) throws CertMgrException {
        try (InputStream in = new FileInputStream(ctlFile)) {
            for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                X509Certificate cert = (X509Certificate) c;
                String name = CertUtil.genCertFileName(cert.getSubjectX500Principal().getName(),
                    CryptoConstant.KeyFormat.PEM.toString());
                try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    out.write(("-----BEGIN CERTIFICATE-----\n"
                        + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                        + "\n-----END CERTIFICATE-----\n").getBytes());
                }
                certNames.add(name);
            }
        } catch (Exception e) {
            throw new CertMgrException("Cannot parse the trust list " + ctlFile, e);
        }
        if (certNames.isEmpty()) {
            throw new CertMgrException("The trust list " + ctlFile + " holds no certificate");
        }
    }

    public List<String> getCertNames() {
        return certNames;
    }
}
