/*
 * Holds the settings of one IPsec policy as a mutable bean whose setters turn loose input into
 * canonical "ipsecpolicy.*" constant strings. Most setters first log the incoming value at info
 * level. They then compare it case-insensitively against a few short forms such as "tcp",
 * "tunnel", "3des" or "2", store the matching constant, and store any other value unchanged. A
 * value that is already a constant therefore passes through untouched. Fields start at defaults
 * taken from those constants, the full constructor sends every argument through its setter so the
 * same mapping applies, and each field is paired with a *_KEY string.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IPSecPolicy {
    /**
     * One logger is shared by all instances, and every setter writes to it. Only setPresharedKey
     * hides the value, logging a fixed mask instead of the key.
     */
    private static Log log = LogFactory.getLog(IPSecPolicy.class);

    /**
     * Values held by encryptionAlgorithm, encapsulatingSecurityPayloadAlgorithm and hashAlgorithm.
     * The setters map short input only to some of these constants; any other constant is stored
     * only when it is passed in verbatim.
     */
    public static final String ALGORITHM_3DES                      = "ipsecpolicy.algorithm.3des";
    public static final String ALGORITHM_BLOWFISH448               = "ipsecpolicy.algorithm.blowfish448";
    public static final String ALGORITHM_DES                       = "ipsecpolicy.algorithm.des";
    public static final String ALGORITHM_AES128                    = "ipsecpolicy.algorithm.aes128";
    public static final String ALGORITHM_AES256                    = "ipsecpolicy.algorithm.aes256";

    public static final String ALGORITHM_HMACMD5                   = "ipsecpolicy.algorithm.hmacmd5";
    public static final String ALGORITHM_HMACSHA1                  = "ipsecpolicy.algorithm.hmacsha1";
    public static final String ALGORITHM_MD5                       = "ipsecpolicy.algorithm.md5";

    public static final String ALGORITHM_NULLENC                   = "ipsecpolicy.algorithm.nullenc";
    public static final String ALGORITHM_RIJNDAEL                  = "ipsecpolicy.algorithm.rijndael";

    public static final String ALGORITHM_SHA1                      = "ipsecpolicy.algorithm.sha1";

    /**
     * Used as the default for both port fields. setSourcePort, setDestinationPort and setProtocol
     * also store it when given null or whitespace-only input.
     */
    public static final String TYPE_ANY                            = "ipsecpolicy.type.any";

    /**
     * The name, group, source and destination fields start as empty strings. Their setters store
     * whatever they receive, including null, with no mapping.
     */
    private String policyName                                      = "";
    public static final String POLICY_NAME_KEY                     = "ipsecpolicy.name";
    private String policyGroupName                                 = "";
    public static final String POLICY_GROUP_NAME_KEY               = "ipsecpolicy.group.name";
    private String source                                          = "";
    public static final String SOURCE_KEY                          = "ipsecpolicy.source";
    private String sourcePort                                      = TYPE_ANY;
    public static final String SOURCE_PORT_KEY                     = "ipsecpolicy.source.port";
    private String destination                                     = "";
    public static final String DESTINATION_KEY                     = "ipsecpolicy.destination";
    private String destinationPort                                 = TYPE_ANY;
    public static final String DESTINATION_PORT_KEY                = "ipsecpolicy.destination.port";
    /**
     * Any int, including zero or a negative value, is stored as given by setDestinationAdminPort.
     */
    private int destinationAdminPort                               = 500;
    public static final String DESTINATION_ADMIN_PORT_KEY          = "ipsecpolicy.destination.admin.port";
    /**
     * An instance field initializer may name a static constant declared further down, because all
     * static fields are initialized before any instance exists. The same holds for mode,
     * authenticationMethod, peerType and the Diffie-Hellman group fields.
     */
    private String protocol                                        = PROTOCOL_TCP;
    public static final String PROTOCOL_KEY                        = "ipsecpolicy.protocol";
    public static final String PROTOCOL_TCP                        = "ipsecpolicy.protocol.tcp";
    public static final String PROTOCOL_UDP                        = "ipsecpolicy.protocol.udp";
    private String mode                                            = MODE_TRANSPORT;
    public static final String MODE_KEY                            = "ipsecpolicy.mode";
    public static final String MODE_TRANSPORT                      = "ipsecpolicy.mode.transport";
    public static final String MODE_TUNNEL                         = "ipsecpolicy.mode.tunnel";
    /**
     * authenticationMethod is not a constructor parameter, so after either constructor it stays at
     * the certificate default until setAuthenticationMethod is called.
     */
    private String authenticationMethod                            = AUTHENTICATION_METHOD_CERTIFICATE;
    private static final String AUTHENTICATION_METHOD_KEY          = "ipsecpolicy.authentication.method";
    public static final String AUTHENTICATION_METHOD_CERTIFICATE   = "ipsecpolicy.authentication.method.cert";
    public static final String AUTHENTICATION_METHOD_PRESHAREDKEY  = "ipsecpolicy.authentication.method.psk";
    private String certificateName                                 = "";
    public static final String CERTIFICATE_NAME_KEY                = "ipsecpolicy.certificate.name";
    private String presharedKey                                    = "";
    public static final String PRESHARED_KEY_KEY                   = "ipsecpolicy.preshared.key";
    private String peerType                                        = PEER_TYPE_DIFFERENT;
    public static final String PEER_TYPE_KEY                       = "ipsecpolicy.peer.type";
    public static final String PEER_TYPE_SAME                      = "ipsecpolicy.peer.type.same";
    public static final String PEER_TYPE_DIFFERENT                 = "ipsecpolicy.peer.type.different";
    private String encryptionAlgorithm                             = ALGORITHM_3DES;
    public static final String ENCRYPTION_ALGORITHM_KEY            = "ipsecpolicy.encryption.algorithm";
    private String hashAlgorithm                                   = ALGORITHM_SHA1;
    public static final String HASH_ALGORITHM_KEY                  = "ipsecpolicy.hash.algorithm";
    private String encapsulatingSecurityPayloadAlgorithm           = ALGORITHM_NULLENC;
    public static final String ENCAPSULATING_SECURITY_PAYLOAD_ALGORITHM_KEY
                                                                   = "ipsecpolicy.esp.algorithm";
    /**
     * Both lifetimes start at 3600 and accept any int without a check.
     */
    private int phase1Lifetime                                     = 3600;
    public static final String PHASE_1_LIFETIME_KEY                = "ipsecpolicy.phase.1.lifetime";
    private String phase1DiffieHillmanGroup                        = DIFFIEHILLMAN_GROUP_2;
    public static final String PHASE_1_DIFFIEHILLMAN_GROUP_KEY     = "ipsecpolicy.phase.1.diffiehillman.group";
    public static final String DIFFIEHILLMAN_GROUP_1               = "ipsecpolicy.diffiehillman.group1";
    public static final String DIFFIEHILLMAN_GROUP_2               = "ipsecpolicy.diffiehillman.group2";
    public static final String DIFFIEHILLMAN_GROUP_5               = "ipsecpolicy.diffiehillman.group5";
    private int phase2Lifetime                                     = 3600;
    public static final String PHASE_2_LIFETIME_KEY                = "ipsecpolicy.phase.2.lifetime";
    private String phase2DiffieHillmanGroup                        = DIFFIEHILLMAN_GROUP_2;
    public static final String PHASE_2_DIFFIEHILLMAN_GROUP_KEY     = "ipsecpolicy.phase.2.diffiehillman.group";
    private String status                                          = STATUS_DISABLED;
    public static final String STATUS_KEY                          = "ipsecpolicy.status";
    public static final String STATUS_ENABLED                      = "ipsecpolicy.status.enabled";
    public static final String STATUS_DISABLED                     = "ipsecpolicy.status.disabled";

    /**
     * Leaves every field at its declared default and logs nothing.
     */
    public IPSecPolicy() {
    }

    /**
     * Each setter touches only its own field and reads no other field, so the call order below
     * does not change the result. The many adjacent String parameters follow a different order
     * from the field declarations, and swapped arguments still compile. A null certificateName or
     * presharedKey keeps the empty-string default, because those two setters ignore null.
     */
    public IPSecPolicy(String policyName, String policyGroupName, String source, String sourcePort,
            String destination, String destinationPort, int destinationAdminPort, String encapsulatingSecurityPayloadAlgorithm,
            String encryptionAlgorithm, String hashAlgorithm, String peerType, String certificateName,
            String presharedKey, String phase1DiffieHillmanGroup, int phase1Lifetime, String phase2DiffieHillmanGroup,
            int phase2Lifetime, String protocol, String mode, String status) {
        super();
        setPolicyName(policyName);
        setPolicyGroupName(policyGroupName);
        setSource(source);
        setSourcePort(sourcePort);
        setDestination(destination);
        setDestinationPort(destinationPort);
        setDestinationAdminPort(destinationAdminPort);
        setEncapsulatingSecurityPayloadAlgorithm(encapsulatingSecurityPayloadAlgorithm);
        setEncryptionAlgorithm(encryptionAlgorithm);
        setHashAlgorithm(hashAlgorithm);
        setPeerType(peerType);
        setCertificateName(certificateName);
        setPresharedKey(presharedKey);
        setPhase1DiffieHillmanGroup(phase1DiffieHillmanGroup);
        setPhase1Lifetime(phase1Lifetime);
        setPhase2DiffieHillmanGroup(phase2DiffieHillmanGroup);
        setPhase2Lifetime(phase2Lifetime);
        setProtocol(protocol);
        setMode(mode);
        setStatus(status);
    }

    public String getPolicyName() {
        return policyName;
    }

    /**
     * Stored as given, null included. Only the log line records the value.
     */
    public void setPolicyName(String policyName) {
        log.info("policyName = [" + policyName + "]");
        this.policyName = policyName;
    }

    public String getPolicyGroupName() {
        return policyGroupName;
    }

    public void setPolicyGroupName(String policyGroupName) {
        log.info("policyGroupName = [" + policyGroupName + "]");
        this.policyGroupName = policyGroupName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        log.info("source = [" + source + "]");
        this.source = source;
    }

    public String getSourcePort() {
        return sourcePort;
    }

    public void setSourcePort(String sourcePort) {
        log.info("sourcePort = [" + sourcePort + "]");
        // Null or whitespace-only input becomes TYPE_ANY. For example, "  " trims to length 0 and
        // is stored as TYPE_ANY. Other input is stored untrimmed, so " 80 " keeps its spaces.
        if (sourcePort == null || sourcePort.trim().length() == 0) {
            this.sourcePort = TYPE_ANY;
            log.info("modified sourcePort = [" + this.sourcePort + "]");
        } else {
            this.sourcePort = sourcePort;
        }
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        log.info("destination = [" + destination + "]");
        this.destination = destination;
    }

    public String getDestinationPort() {
        return destinationPort;
    }

    public void setDestinationPort(String destinationPort) {
        log.info("destinationPort = [" + destinationPort + "]");
        // Same rule as setSourcePort: null or blank input becomes TYPE_ANY, and anything else is
        // stored untrimmed.
        if (destinationPort == null || destinationPort.trim().length() == 0) {
            this.destinationPort = TYPE_ANY;
            log.info("modified destinationPort = [" + this.destinationPort + "]");
        } else {
            this.destinationPort = destinationPort;
        }
    }

    public int getDestinationAdminPort() {
        return destinationAdminPort;
    }

    /**
     * Logs the value and then stores it unchanged.
     */
    public void setDestinationAdminPort(int destinationAdminPort) {
        log.info("destinationAdminPort = [" + destinationAdminPort + "]");
        this.destinationAdminPort = destinationAdminPort;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        log.info("protocol = [" + protocol + "]");
        // equalsIgnoreCase returns false for null, so null input reaches the third branch without
        // an exception. For example, "udp" becomes PROTOCOL_UDP, "" becomes TYPE_ANY, and "icmp"
        // is stored as "icmp". Blank input gives TYPE_ANY, not the field's PROTOCOL_TCP default.
        if ("TCP".equalsIgnoreCase(protocol)) {
            this.protocol = PROTOCOL_TCP;
            log.info("modified protocol = [" + this.protocol + "]");
        } else if ("UDP".equalsIgnoreCase(protocol)) {
            this.protocol = PROTOCOL_UDP;
            log.info("modified protocol = [" + this.protocol + "]");
        } else if (protocol == null || protocol.trim().length() == 0) {
            this.protocol = TYPE_ANY;
            log.info("modified protocol = [" + this.protocol + "]");
        } else {
            this.protocol = protocol;
        }
    }

    public String getMode() {
        return mode;
    }

    /**
     * Only "tunnel" and "transport" are mapped, in any case. Anything else, including null or "",
     * is stored unchanged, because this setter has no blank-to-default branch.
     */
    public void setMode(String mode) {
        log.info("mode = [" + mode + "]");
        if ("tunnel".equalsIgnoreCase(mode)) {
            this.mode = MODE_TUNNEL;
            log.info("modified mode = [" + this.mode + "]");
        } else if ("transport".equalsIgnoreCase(mode)) {
            this.mode = MODE_TRANSPORT;
            log.info("modified mode = [" + this.mode + "]");
        } else {
            this.mode = mode;
        }
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        // Null is ignored and the previous value is kept, while an empty string replaces it. The
        // value is logged only when it is stored.
        if (certificateName != null) {
            log.info("certificateName = [" + certificateName + "]");
            this.certificateName = certificateName;
        }
    }

    public String getPresharedKey() {
        return presharedKey;
    }

    public void setPresharedKey(String presharedKey) {
        // Null is ignored and the previous key is kept. A stored key is logged as a fixed mask, so
        // the key never reaches the log.
        if (presharedKey != null) {
            log.info("presharedKey = [****]");
            this.presharedKey = presharedKey;
        }
    }

    public String getPeerType() {
        return peerType;
    }

    public void setPeerType(String peerType) {
        log.info("peerType = [" + peerType + "]");
        // "same" maps to PEER_TYPE_SAME and "no" maps to PEER_TYPE_DIFFERENT. The word "different"
        // is not recognised, so it is stored verbatim as "different".
        if ("same".equalsIgnoreCase(peerType)) {
            this.peerType = PEER_TYPE_SAME;
            log.info("modified peerType = [" + this.peerType + "]");
        } else if ("no".equalsIgnoreCase(peerType)) {
            this.peerType = PEER_TYPE_DIFFERENT;
            log.info("modified peerType = [" + this.peerType + "]");
        } else {
            this.peerType = peerType;
        }
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        log.info("encryptionAlgorithm = [" + encryptionAlgorithm + "]");
        // The matched forms for Blowfish and AES contain a space. "AES 256" becomes
        // ALGORITHM_AES256, but "aes256" falls through and is stored as "aes256". Unlike the ESP
        // setter, "null_enc" and "rijndael" are not recognised here.
        if ("des".equalsIgnoreCase(encryptionAlgorithm)) {
            this.encryptionAlgorithm = ALGORITHM_DES;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        } else if ("3des".equalsIgnoreCase(encryptionAlgorithm)) {
            this.encryptionAlgorithm = ALGORITHM_3DES;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        } else if ("blowfish 448".equalsIgnoreCase(encryptionAlgorithm)) {
            this.encryptionAlgorithm = ALGORITHM_BLOWFISH448;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        } else if ("aes 128".equalsIgnoreCase(encryptionAlgorithm)) {
            this.encryptionAlgorithm = ALGORITHM_AES128;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        } else if ("aes 256".equalsIgnoreCase(encryptionAlgorithm)) {
            this.encryptionAlgorithm = ALGORITHM_AES256;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        } else {
            this.encryptionAlgorithm = encryptionAlgorithm;
        }
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Recognises only "sha1" and "md5", in any case. Other input, null included, is stored
     * unchanged.
     */
    public void setHashAlgorithm(String hashAlgorithm) {
        log.info("hashAlgorithm = [" + hashAlgorithm + "]");
        if ("sha1".equalsIgnoreCase(hashAlgorithm)) {
            this.hashAlgorithm = ALGORITHM_SHA1;
            log.info("modified hashAlgorithm = [" + this.hashAlgorithm + "]");
        } else if ("md5".equalsIgnoreCase(hashAlgorithm)) {
            this.hashAlgorithm = ALGORITHM_MD5;
            log.info("modified hashAlgorithm = [" + this.hashAlgorithm + "]");
        } else {
            this.hashAlgorithm = hashAlgorithm;
        }
    }

    public String getEncapsulatingSecurityPayloadAlgorithm() {
        return encapsulatingSecurityPayloadAlgorithm;
    }

    public void setEncapsulatingSecurityPayloadAlgorithm(String encapsulatingSecurityPayloadAlgorithm) {
        log.info("encapsulatingSecurityPayloadAlgorithm = [" + encapsulatingSecurityPayloadAlgorithm + "]");
        // Recognises the same five forms as setEncryptionAlgorithm plus "null_enc" and "rijndael".
        // No branch logs, so the result is logged once after the mapping, even when the input was
        // stored unchanged.
        if ("des".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm)) {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_DES;
        } else if ("3des".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm)) {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_3DES;
        } else if ("blowfish 448".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm)) {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_BLOWFISH448;
        } else if ("null_enc".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm)) {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_NULLENC;
        } else if ("rijndael".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm)) {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_RIJNDAEL;
        } else if ("aes 128".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm)) {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_AES128;
        } else if ("aes 256".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm)) {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_AES256;
        } else {
            this.encapsulatingSecurityPayloadAlgorithm = encapsulatingSecurityPayloadAlgorithm;
        }

        log.info("possible modified encapsulatingSecurityPayloadAlgorithm = ["
                + this.encapsulatingSecurityPayloadAlgorithm + "]");
    }

    public int getPhase1Lifetime() {
        return phase1Lifetime;
    }

    /**
     * Logs the value and then stores it unchanged.
     */
    public void setPhase1Lifetime(int phase1Lifetime) {
        log.info("phase1Lifetime = [" + phase1Lifetime + "]");
        this.phase1Lifetime = phase1Lifetime;
    }

    public String getPhase1DiffieHillmanGroup() {
        return phase1DiffieHillmanGroup;
    }

    public void setPhase1DiffieHillmanGroup(String phase1DiffieHillmanGroup) {
        log.info("phase1DiffieHillmanGroup = [" + phase1DiffieHillmanGroup + "]");
        // Only the strings "1", "2" and "5" are mapped; equalsIgnoreCase on digits acts like
        // equals. For example, "5" becomes DIFFIEHILLMAN_GROUP_5, while "14" or " 2" is stored
        // verbatim.
        if ("1".equalsIgnoreCase(phase1DiffieHillmanGroup)) {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_1;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        } else if ("2".equalsIgnoreCase(phase1DiffieHillmanGroup)) {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_2;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        } else if ("5".equalsIgnoreCase(phase1DiffieHillmanGroup)) {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_5;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        } else {
            this.phase1DiffieHillmanGroup = phase1DiffieHillmanGroup;
        }
    }

    public int getPhase2Lifetime() {
        return phase2Lifetime;
    }

    /**
     * Logs the value and then stores it unchanged.
     */
    public void setPhase2Lifetime(int phase2Lifetime) {
        log.info("phase2Lifetime = [" + phase2Lifetime + "]");
        this.phase2Lifetime = phase2Lifetime;
    }

    public String getPhase2DiffieHillmanGroup() {
        return phase2DiffieHillmanGroup;
    }

    public void setPhase2DiffieHillmanGroup(String phase2DiffieHillmanGroup) {
        log.info("phase2DiffieHillmanGroup = [" + phase2DiffieHillmanGroup + "]");
        // Uses the same mapping as the phase 1 group setter but writes only the phase 2 field, so
        // the two groups can differ.
        if ("1".equalsIgnoreCase(phase2DiffieHillmanGroup)) {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_1;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        } else if ("2".equalsIgnoreCase(phase2DiffieHillmanGroup)) {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_2;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        } else if ("5".equalsIgnoreCase(phase2DiffieHillmanGroup)) {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_5;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        } else {
            this.phase2DiffieHillmanGroup = phase2DiffieHillmanGroup;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        log.info("status = [" + status + "]");
        // Passing a constant round-trips. For example, STATUS_ENABLED is
        // "ipsecpolicy.status.enabled", which does not equal "enabled", so it takes the else
        // branch and is stored as it is. Only "enabled" and "disabled" are mapped.
        if ("enabled".equalsIgnoreCase(status)) {
            this.status = STATUS_ENABLED;
            log.info("modified status = [" + this.status + "]");
        } else if ("disabled".equalsIgnoreCase(status)) {
            this.status = STATUS_DISABLED;
            log.info("modified status = [" + this.status + "]");
        } else {
            this.status = status;
        }
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    public void setAuthenticationMethod(String authenticationMethod) {
        log.info("authenticationMethod = [" + authenticationMethod + "]");
        // "cert" and "psk" are mapped, in any case. Other input, null included, replaces the
        // certificate default unchanged.
        if ("cert".equalsIgnoreCase(authenticationMethod)) {
            this.authenticationMethod = AUTHENTICATION_METHOD_CERTIFICATE;
            log.info("modified authenticationMethod = [" + this.authenticationMethod + "]");
        } else if ("psk".equalsIgnoreCase(authenticationMethod)) {
            this.authenticationMethod = AUTHENTICATION_METHOD_PRESHAREDKEY;
            log.info("modified authenticationMethod = [" + this.authenticationMethod + "]");
        } else {
            this.authenticationMethod = authenticationMethod;
        }
    }

}
