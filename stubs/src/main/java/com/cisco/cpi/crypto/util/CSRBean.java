// Stand-in for the appliance's crypto utility library (outside library, not served by any registry).
package com.cisco.cpi.crypto.util;

import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

/** A parsed PKCS#10 certificate signing request. */
public class CSRBean {

    private static final int[] KEY_USAGE_BITS = {KeyUsage.digitalSignature, KeyUsage.nonRepudiation,
        KeyUsage.keyEncipherment, KeyUsage.dataEncipherment, KeyUsage.keyAgreement, KeyUsage.keyCertSign,
        KeyUsage.cRLSign, KeyUsage.encipherOnly, KeyUsage.decipherOnly};

    private final JcaPKCS10CertificationRequest request;
    private final PublicKey publicKey;

    public CSRBean(JcaPKCS10CertificationRequest request) throws Exception {
        this.request = request;
        this.publicKey = request.getPublicKey();
    }

    /** Subject in RFC 2253 form, as X500Principal.getName() gives it. */
    public String getSubjectDN() {
        try {
            return new X500Principal(request.getSubject().getEncoded()).getName();
        } catch (Exception e) {
            return request.getSubject().toString();
        }
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /** The requested key usage flags in X.509 bit order (all false when none are requested). */
    public boolean[] getKeyUsage() {
        boolean[] flags = new boolean[KEY_USAGE_BITS.length];
        Extensions ext = getExtensions();
        KeyUsage usage = ext == null ? null : KeyUsage.fromExtensions(ext);
        for (int i = 0; usage != null && i < flags.length; i++) {
            flags[i] = usage.hasUsages(KEY_USAGE_BITS[i]);
        }
        return flags;
    }

    /** DNS names of the requested subject alternative names. */
    public String[] getDNSNames() {
        Extensions ext = getExtensions();
        GeneralNames names = ext == null ? null : GeneralNames.fromExtensions(ext, Extension.subjectAlternativeName);
        if (names == null) {
            return new String[0];
        }
        return java.util.Arrays.stream(names.getNames()).filter(n -> n.getTagNo() == GeneralName.dNSName)
            .map(n -> n.getName().toString()).toArray(String[]::new);
    }

    private Extensions getExtensions() {
        for (Attribute attr : request.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)) {
            return Extensions.getInstance(attr.getAttrValues().getObjectAt(0));
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("Subject: ").append(getSubjectDN()).append('\n');
        text.append("Public Key Algorithm: ").append(publicKey.getAlgorithm()).append('\n');
        text.append("Signature Algorithm: ").append(
            new org.bouncycastle.operator.DefaultAlgorithmNameFinder().getAlgorithmName(request.getSignatureAlgorithm())).append('\n');
        text.append("Subject Alternative Names: ").append(String.join(", ", getDNSNames())).append('\n');
        text.append("Key Usage: ");
        for (boolean flag : getKeyUsage()) {
            text.append(flag).append(", ");
        }
        return text.append('\n').toString();
    }
}
