// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt.util;

import com.cisco.cpi.certMgmt.CertMgrException;
import com.cisco.cpi.crypto.util.CSRBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

/** Reading and naming of certificates and certificate signing requests. */
public class CertUtil {

    private static final String CHAIN_FILE = "/tmp/certchain.pem";

    /** Loads a PEM or DER X.509 certificate. */
    public static X509Certificate loadCertFromFile(String path) throws CertMgrException {
        try (InputStream in = new FileInputStream(path)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            throw new CertMgrException("Cannot read certificate " + path, e);
        }
    }

    /** A certificate is multi-server when its DNS names hold two or more cluster nodes. */
    public static boolean isMultiServerCert(String path) throws CertMgrException {
        return isMultiServer(getDNSSubjectAlts(loadCertFromFile(path)));
    }

    public static boolean isMultiServerCSR(String path) throws CertMgrException {
        return isMultiServer(loadPkcs10Request(path).getDNSNames());
    }

    private static boolean isMultiServer(String[] names) {
        String[] nodes = Util.getClusterInfo();
        return names != null && nodes != null && Util.getCommonList(names, nodes).size() > 1;
    }

    /** The trust unit of a unit: "tomcat" and "tomcat-ECDSA" give "tomcat-trust". */
    public static String getTrustUnit(String unit) {
        return unit.replaceFirst("(?i)-ecdsa$", "") + "-trust";
    }

    /** First line of the description file beside the certificate, "" when there is none. */
    public static String getDescription(String certFile) {
        int dot = certFile.lastIndexOf('.');
        File desc = new File((dot > certFile.lastIndexOf('/') ? certFile.substring(0, dot) : certFile) + ".description");
        try {
            List<String> lines = Files.readAllLines(desc.toPath());
            return lines.isEmpty() ? "" : lines.get(0);
        } catch (Exception e) {
            return "";
        }
    }

    /** The file's text, "" when it cannot be read. */
    public static String convertFileToString(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (Exception e) {
            return "";
        }
    }

    /** DNS subject alternative names of a certificate, null when it has none. */
    public static String[] getDNSSubjectAlts(X509Certificate cert) {
        List<String> names = new ArrayList<String>();
        try {
            Collection<List<?>> alts = cert.getSubjectAlternativeNames();
            if (alts == null) {
                return null;
            }
            for (List<?> alt : alts) {
                if (((Integer) alt.get(0)) == 2) {
                    names.add((String) alt.get(1));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return names.toArray(new String[0]);
    }

    /**
     * Checks that each certificate of a PEM chain (leaf first) is signed by the next one, and
     * writes the chain to /tmp/certchain.pem. Returns the leaf's signer.
     */
    public static X509Certificate validatePemCerts(String pemChain) throws CertMgrException {
        try {
            List<X509Certificate> chain = new ArrayList<X509Certificate>();
            for (Certificate c : CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(pemChain.getBytes()))) {
                chain.add((X509Certificate) c);
            }
            if (chain.size() < 2) {
                throw new CertMgrException("The chain holds " + chain.size() + " certificate(s), at least 2 are needed");
            }
            for (int i = 0; i < chain.size(); i++) {
                X509Certificate signer = chain.get(Math.min(i + 1, chain.size() - 1));
                chain.get(i).checkValidity();
                chain.get(i).verify(signer.getPublicKey());
            }
            Files.write(Paths.get(CHAIN_FILE), pemChain.getBytes());
            return chain.get(1);
        } catch (CertMgrException e) {
            throw e;
        } catch (Exception e) {
            throw new CertMgrException("Certificate chain is not valid", e);
        }
    }

    /** Trust file name for a DN: its common name with unsafe characters as "_", e.g. "host.example.com.pem". */
    public static String genCertFileName(String dn, String format) {
        String cn = getCertSubjCN(dn);
        String base = (cn == null || cn.isEmpty()) ? dn : cn;
        return base.replaceAll("[^A-Za-z0-9._-]", "_") + "." + format.toLowerCase();
    }

    /** Loads a PEM or DER PKCS#10 request. */
    public static CSRBean loadPkcs10Request(String path) throws CertMgrException {
        try {
            PKCS10CertificationRequest req;
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            if (new String(bytes).contains("-----BEGIN")) {
                try (PEMParser parser = new PEMParser(new FileReader(path))) {
                    req = (PKCS10CertificationRequest) parser.readObject();
                }
            } else {
                req = new PKCS10CertificationRequest(bytes);
            }
            return new CSRBean(new JcaPKCS10CertificationRequest(req));
        } catch (Exception e) {
            throw new CertMgrException("Cannot read certificate signing request " + path, e);
        }
    }

    /** The CN value of a DN, null when it has none. */
    public static String getCertSubjCN(String dn) {
        try {
            for (Rdn rdn : new LdapName(new X500Principal(dn).getName()).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (Exception e) {
            // not a DN
        }
        return null;
    }

    /** The cluster nodes named in the CSR's subject alternative names. */
    public static HashSet<String> getCertificateTransferNodes(String csrPath) throws CertMgrException {
        String[] nodes = Util.getClusterInfo();
        HashSet<String> result = new HashSet<String>();
        if (nodes != null) {
            result.addAll(Util.getCommonList(loadPkcs10Request(csrPath).getDNSNames(), nodes));
        }
        return result;
    }
}
