package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Information for one IPSec policy.
 */
public class IPSecPolicy
{
    /**
     * All instances share this one static logger. Each setter logs its raw argument at info level
     * and, when the input was mapped, also logs the stored key. The pre-shared key is the only
     * value whose content is never logged.
     */
    private static Log log = LogFactory.getLog(IPSecPolicy.class);

    // Algorithm bundle symbolic names.
    public static final String ALGORITHM_3DES    = "ipsecpolicy.algorithm.3des";
    /**
     * These keys, like ALGORITHM_3DES, are what the setters store. They are compared only as whole
     * strings, never parsed.
     */
    public static final String ALGORITHM_AES128  = "ipsecpolicy.algorithm.aes128";
    public static final String ALGORITHM_AES256  = "ipsecpolicy.algorithm.aes256";
    public static final String ALGORITHM_HMACSHA1 = "ipsecpolicy.algorithm.hmacsha1";
    public static final String ALGORITHM_HMACSHA2 = "ipsecpolicy.algorithm.hmacsha2";
    public static final String ALGORITHM_NULLENC = "ipsecpolicy.algorithm.nullenc";
    public static final String ALGORITHM_SHA1    = "ipsecpolicy.algorithm.sha1";
    public static final String ALGORITHM_SHA256  = "ipsecpolicy.algorithm.sha256";

    // The ANY string used for the source and destination port numbers.
    // Also used for the protocol.
    public static final String TYPE_ANY = "ipsecpolicy.type.any";

    /**
     * Every field starts as "" or a symbolic key, never null. A policy built with the no-argument
     * constructor therefore returns non-null from every getter until a setter stores null.
     */
    private String policyName = "";
    public static final String POLICY_NAME_KEY = "ipsecpolicy.name";

    private String policyGroupName = "";
    public static final String POLICY_GROUP_NAME_KEY = "ipsecpolicy.group.name";

    private String source = "";
    public static final String SOURCE_KEY = "ipsecpolicy.source";

    /**
     *  "ipsecpolicy.type.any" -> any port
     */
    private String sourcePort = TYPE_ANY;
    public static final String SOURCE_PORT_KEY = "ipsecpolicy.source.port";

    private String destination = "";
    public static final String DESTINATION_KEY = "ipsecpolicy.destination";

    /**
     *  "ipsecpolicy.type.any" -> any port
     */
    private String destinationPort = TYPE_ANY;
    public static final String DESTINATION_PORT_KEY = "ipsecpolicy.destination.port";

    /**
     * The default 500 is the standard UDP port for IKE.
     */
    private int destinationAdminPort = 500;
    public static final String DESTINATION_ADMIN_PORT_KEY = "ipsecpolicy.destination.admin.port";

    /**
     *  "ipsecpolicy.type.any" -> any protocol
     */
    private String protocol = PROTOCOL_TCP;
    public static final String PROTOCOL_KEY = "ipsecpolicy.protocol";
    /**
     * PROTOCOL_TCP and PROTOCOL_UDP are stored when "TCP" or "UDP" is passed in any case. TYPE_ANY
     * is stored for a null or blank protocol.
     */
    public static final String PROTOCOL_TCP = "ipsecpolicy.protocol.tcp";
    public static final String PROTOCOL_UDP = "ipsecpolicy.protocol.udp";

    private String mode = MODE_TRANSPORT;
    public static final String MODE_KEY = "ipsecpolicy.mode";
    public static final String MODE_TRANSPORT = "ipsecpolicy.mode.transport";
    public static final String MODE_TUNNEL = "ipsecpolicy.mode.tunnel";

    /**
     * Defines either certificate based authentication OR pre-shared key.
     */
    private String authenticationMethod = AUTHENTICATION_METHOD_CERTIFICATE;
    /**
     * This key is private, unlike the other *_KEY constants, so code outside this class cannot
     * refer to it.
     */
    private static final String AUTHENTICATION_METHOD_KEY = "ipsecpolicy.authentication.method";
    public static final String AUTHENTICATION_METHOD_CERTIFICATE = "ipsecpolicy.authentication.method.cert";
    public static final String AUTHENTICATION_METHOD_PRESHAREDKEY = "ipsecpolicy.authentication.method.psk";

    private String certificateName = "";
    public static final String CERTIFICATE_NAME_KEY = "ipsecpolicy.certificate.name";

    private String presharedKey = "";
    public static final String PRESHARED_KEY_KEY = "ipsecpolicy.preshared.key";

    /**
     *  Values:
     *      "ipsecpolicy.peer.type.same"
     *      "ipsecpolicy.peer.type.different"
     */
    private String peerType = PEER_TYPE_DIFFERENT;
    public static final String PEER_TYPE_KEY = "ipsecpolicy.peer.type";
    /**
     * This key is what setPeerType stores for the input "same". PEER_TYPE_DIFFERENT is stored only
     * for the input "no".
     */
    public static final String PEER_TYPE_SAME = "ipsecpolicy.peer.type.same";
    public static final String PEER_TYPE_DIFFERENT = "ipsecpolicy.peer.type.different";

    private String encryptionAlgorithm = ALGORITHM_3DES;
    public static final String ENCRYPTION_ALGORITHM_KEY = "ipsecpolicy.encryption.algorithm";

    private String hashAlgorithm = ALGORITHM_SHA1;
    public static final String HASH_ALGORITHM_KEY = "ipsecpolicy.hash.algorithm";

    private String encapsulatingSecurityPayloadAlgorithm = ALGORITHM_NULLENC;
    public static final String ENCAPSULATING_SECURITY_PAYLOAD_ALGORITHM_KEY = "ipsecpolicy.esp.algorithm";

    /**
     *  In seconds
     */
    private int phase1Lifetime = 3600;
    public static final String PHASE_1_LIFETIME_KEY = "ipsecpolicy.phase.1.lifetime";

    private String phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_2;
    public static final String PHASE_1_DIFFIEHILLMAN_GROUP_KEY = "ipsecpolicy.phase.1.diffiehillman.group";
    /**
     * The setters for both DH phases map the plain numbers "2", "5" and "14" to "18" onto these
     * keys.
     */
    public static final String DIFFIEHILLMAN_GROUP_2  = "ipsecpolicy.diffiehillman.group2";
    public static final String DIFFIEHILLMAN_GROUP_5  = "ipsecpolicy.diffiehillman.group5";
    public static final String DIFFIEHILLMAN_GROUP_14 = "ipsecpolicy.diffiehillman.group14";
    public static final String DIFFIEHILLMAN_GROUP_15 = "ipsecpolicy.diffiehillman.group15";
    public static final String DIFFIEHILLMAN_GROUP_16 = "ipsecpolicy.diffiehillman.group16";
    public static final String DIFFIEHILLMAN_GROUP_17 = "ipsecpolicy.diffiehillman.group17";
    public static final String DIFFIEHILLMAN_GROUP_18 = "ipsecpolicy.diffiehillman.group18";

    /**
     *  In seconds
     */
    private int phase2Lifetime = 3600;
    public static final String PHASE_2_LIFETIME_KEY = "ipsecpolicy.phase.2.lifetime";

    private String phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_2;
    public static final String PHASE_2_DIFFIEHILLMAN_GROUP_KEY = "ipsecpolicy.phase.2.diffiehillman.group";

    // status
    private String status = STATUS_DISABLED;
    public static final String STATUS_KEY = "ipsecpolicy.status";
    public static final String STATUS_ENABLED = "ipsecpolicy.status.enabled";
    public static final String STATUS_DISABLED = "ipsecpolicy.status.disabled";


    /**
     * Leaves every field at its default: TCP, any source and destination port, admin port 500,
     * transport mode, certificate authentication, different peer, 3DES, SHA1, null ESP encryption,
     * DH group 2 and 3600 seconds for both phases, and disabled.
     */
    public IPSecPolicy()
    {
    }


    /**
     *  Defines the policy.
     *
     *  @param policyName  The policy name.
     *  @param policyGroupName  The policy group name.
     *  @param source  The IP address of the source.
     *  @param sourcePort  The port number of the source.
     *  @param destination  The IP address of the destination.
     *  @param destinationPort  The port number of the destination.
     *  @param destinationAdminPort  The administration port number of the destination.
     *  @param encapsulatingSecurityPayloadAlgorithm  The algorithm used in Internet Key Exchange for Encapsulating Security Payload.
     *  @param encryptionAlgorithm  The algorithm used in Internet Key Exchange for encryption.
     *  @param hashAlgorithm  The algorithm used in Internet Key Exchange for hashing.
     *  @param peerType  The peer type.
     *  @param certificateName  Certificate name for peer.  Null if don't make any changes.
     *  @param presharedKey  Pre-shared key.  Null if don't make any changes.
     *  @param phase1DiffieHillmanGroup  The Diffie Hillman Group for use in Internet Key Exchange in phase 1.
     *  @param phase1Lifetime  The number of seconds in Phase 1.
     *  @param phase2DiffieHillmanGroup  The Diffie Hillman Group for use in Internet Key Exchange in phase 2.
     *  @param phase2Lifetime  The number of seconds in Phase 2.
     *  @param protocol  The protocol.
     *  @param mode  The mode.
     *  @param status  The status.
     */
    public IPSecPolicy(
            String policyName,
            String policyGroupName,
            String source,
            String sourcePort,
            String destination,
            String destinationPort,
            int destinationAdminPort,
            String encapsulatingSecurityPayloadAlgorithm,
            String encryptionAlgorithm,
            String hashAlgorithm,
            String peerType,
            String certificateName,
            String presharedKey,
            String phase1DiffieHillmanGroup,
            int phase1Lifetime,
            String phase2DiffieHillmanGroup,
            int phase2Lifetime,
            String protocol,
            String mode,
            String status)
    {
        // Each setter touches only its own field, so the order of these calls does not matter.
        // Going through the setters rather than the fields means the short names a caller passes
        // ("tcp", "tunnel", "aes 256", "14") are turned into the symbolic keys here too. This also
        // means a null protocol ends as TYPE_ANY rather than the TCP field default. Null
        // certificate or key arguments leave both fields at "".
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
        // The authentication method is not a constructor parameter, so it stays at the certificate
        // default until setAuthenticationMethod is called.
        setStatus(status);
    }


    /**
     *  Returns the policy name.
     *  @return  The policy name.
     */
    public String getPolicyName()
    {
        return policyName;
    }

    /**
     *  Set the policy name.
     *  @param policyName  The policy name.
     */
    public void setPolicyName(String policyName)
    {
        log.info("policyName = [" + policyName + "]");
        this.policyName = policyName;
    }


    /**
     *  Returns the policy group name.
     *  @return  The policy group name.
     */
    public String getPolicyGroupName()
    {
        return policyGroupName;
    }

    /**
     *  Set the policy group name.
     *  @param policyGroupName  The policy group name.
     */
    public void setPolicyGroupName(String policyGroupName)
    {
        log.info("policyGroupName = [" + policyGroupName + "]");
        this.policyGroupName = policyGroupName;
    }


    /**
     *  Returns the source IP address.
     *  @return  The source IP address.
     */
    public String getSource()
    {
        return source;
    }

    /**
     *  Set the source IP address.
     *  @param source  The source IP address.
     */
    public void setSource(String source)
    {
        // Unlike the port setters, there is no blank-to-ANY rule here; null or "" is stored as
        // given.
        log.info("source = [" + source + "]");
        this.source = source;
    }


    /**
     *  Returns the source port number.
     *  @return  The source port number.
     */
    public String getSourcePort()
    {
        return sourcePort;
    }

    /**
     *  Set the source port number.
     *  @param sourcePort  The source port number.
     */
    public void setSourcePort(String sourcePort)
    {
        log.info("sourcePort = [" + sourcePort + "]");
        // Null, empty and whitespace-only input all become TYPE_ANY, so "  " is stored as
        // TYPE_ANY. Kept values are not trimmed, so " 80 " is stored with its spaces.
        if (sourcePort == null || sourcePort.trim().length() == 0)
        {
            this.sourcePort = TYPE_ANY;
            log.info("modified sourcePort = [" + this.sourcePort + "]");
        }
        else
        {
            this.sourcePort = sourcePort;
        }
    }


    /**
     *  Returns the destination IP address.
     *  @return  The destination IP address.
     */
    public String getDestination()
    {
        return destination;
    }

    /**
     *  Set the destination IP address.
     *  @param destination  The destination IP address.
     */
    public void setDestination(String destination)
    {
        log.info("destination = [" + destination + "]");
        // As with setSource, null or "" is stored as given, with no substitution of TYPE_ANY.
        this.destination = destination;
    }


    /**
     *  Returns the destination port number.
     *  @return  The destination port number.
     */
    public String getDestinationPort()
    {
        return destinationPort;
    }

    /**
     *  Set the destination port number.
     *  @param destinationPort  The destination port number.
     */
    public void setDestinationPort(String destinationPort)
    {
        log.info("destinationPort = [" + destinationPort + "]");
        // Uses the same rule as setSourcePort: null or blank becomes TYPE_ANY, and any other value
        // is stored untrimmed.
        if (destinationPort == null || destinationPort.trim().length() == 0)
        {
            this.destinationPort = TYPE_ANY;
            log.info("modified destinationPort = [" + this.destinationPort + "]");
        }
        else
        {
            this.destinationPort = destinationPort;
        }
    }


    /**
     *  Returns the destination administrative port.
     *  @return  The destination administrative port.
     */
    public int getDestinationAdminPort()
    {
        return destinationAdminPort;
    }

    /**
     *  Set the destination administrative port.
     *  @param destinationAdminPort  The destination administrative port.
     */
    public void setDestinationAdminPort(int destinationAdminPort)
    {
        log.info("destinationAdminPort = [" + destinationAdminPort + "]");
        // There is no range check, so any int, including 0 or a value above 65535, is kept.
        this.destinationAdminPort = destinationAdminPort;
    }


    /**
     *  Returns the protocol.
     *  @return  The protocol.
     */
    public String getProtocol()
    {
        return protocol;
    }

    /**
     *  Set the protocol.
     *  @param protocol  The protocol.
     */
    public void setProtocol(String protocol)
    {
        log.info("protocol = [" + protocol + "]");
        // The TCP and UDP checks can safely come before the blank check because equalsIgnoreCase
        // returns false for a null argument, so a null protocol still reaches the TYPE_ANY branch.
        // Any other text, such as "icmp", is kept exactly as given.
        if ("TCP".equalsIgnoreCase(protocol))
        {
            this.protocol = PROTOCOL_TCP;
            log.info("modified protocol = [" + this.protocol + "]");
        }
        else if ("UDP".equalsIgnoreCase(protocol))
        {
            this.protocol = PROTOCOL_UDP;
            log.info("modified protocol = [" + this.protocol + "]");
        }
        else if (protocol == null || protocol.trim().length() == 0)
        {
            this.protocol = TYPE_ANY;
            log.info("modified protocol = [" + this.protocol + "]");
        }
        else
        {
            this.protocol = protocol;
        }
    }


    /**
     *  Returns the mode.
     *  @return  The mode.
     */
    public String getMode()
    {
        return mode;
    }

    /**
     *  Set the mode.
     *  @param mode  The mode.
     */
    public void setMode(String mode)
    {
        log.info("mode = [" + mode + "]");
        // There is no blank handling here. Null or "" is stored as is and replaces the transport
        // default.
        if ("tunnel".equalsIgnoreCase(mode))
        {
            this.mode = MODE_TUNNEL;
            log.info("modified mode = [" + this.mode + "]");
        }
        else if ("transport".equalsIgnoreCase(mode))
        {
            this.mode = MODE_TRANSPORT;
            log.info("modified mode = [" + this.mode + "]");
        }
        else
        {
            this.mode = mode;
        }
    }


    /**
     *  Returns the certificate name.
     *  @return  The certificate name.  Always non-null.
     */
    public String getCertificateName()
    {
        return certificateName;
    }

    /**
     *  Set the certificate name.
     *
     *  @param certificateName  The certificate name.  Null if no changes should be made.
     */
    public void setCertificateName(String certificateName)
    {
        // Null means "leave unchanged" rather than "clear". Because the field starts as "" and
        // null is never stored, getCertificateName never returns null. Passing "" does clear the
        // name.
        if (certificateName != null)
        {
            log.info("certificateName = [" + certificateName + "]");
            this.certificateName = certificateName;
        }
    }


    /**
     *  Returns the pre-shared key.
     *  @return  The pre-shared key.  Always non-null.
     */
    public String getPresharedKey()
    {
        return presharedKey;
    }

    /**
     *  Set the pre-shared key.
     *
     *  @param presharedKey  The preshared key.  Null if no changes should be made.
     */
    public void setPresharedKey(String presharedKey)
    {
        // Uses the same null rule as setCertificateName: null keeps the current key, so
        // getPresharedKey never returns null.
        if (presharedKey != null)
        {
            // The key itself is a secret and is not written to the log.
            log.info("presharedKey set");
            this.presharedKey = presharedKey;
        }
    }


    /**
     *  Returns the peer type.
     *  @return  The peer type.
     */
    public String getPeerType()
    {
        return peerType;
    }

    /**
     *  Set the peer type.
     *  @param peerType  The peer type.
     */
    public void setPeerType(String peerType)
    {
        log.info("peerType = [" + peerType + "]");
        // Only "same" and "no" are mapped, ignoring case. Any other text, including "different",
        // null or one of the PEER_TYPE_ keys themselves, is stored unchanged.
        if ("same".equalsIgnoreCase(peerType))
        {
            this.peerType = PEER_TYPE_SAME;
            log.info("modified peerType = [" + this.peerType + "]");
        }
        else if ("no".equalsIgnoreCase(peerType))
        {
            this.peerType = PEER_TYPE_DIFFERENT;
            log.info("modified peerType = [" + this.peerType + "]");
        }
        else
        {
            this.peerType = peerType;
        }
    }


    /**
     *  Returns the algorithm used in Internet Key Exchange for encryption.
     *  @return  The algorithm used in Internet Key Exchange for encryption.
     */
    public String getEncryptionAlgorithm()
    {
        return encryptionAlgorithm;
    }

    /**
     *  Set the algorithm used in Internet Key Exchange for encryption.
     *  @param encryptionAlgorithm  The algorithm used in Internet Key Exchange for encryption.
     */
    public void setEncryptionAlgorithm(String encryptionAlgorithm)
    {
        log.info("encryptionAlgorithm = [" + encryptionAlgorithm + "]");
        // Matching is exact apart from case: "AES 128" maps to
        // ALGORITHM_AES128, as does the IPsec manager's "aes128", but "aes-128" is stored unchanged. A value that is already
        // a symbolic key also passes through unchanged, so passing back what
        // getEncryptionAlgorithm returned leaves the field as it was.
        if ("3des".equalsIgnoreCase(encryptionAlgorithm))
        {
            this.encryptionAlgorithm = ALGORITHM_3DES;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        }
        else if ("aes 128".equalsIgnoreCase(encryptionAlgorithm) || "aes128".equalsIgnoreCase(encryptionAlgorithm))
        {
            this.encryptionAlgorithm = ALGORITHM_AES128;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        }
        else if ("aes 256".equalsIgnoreCase(encryptionAlgorithm) || "aes256".equalsIgnoreCase(encryptionAlgorithm))
        {
            this.encryptionAlgorithm = ALGORITHM_AES256;
            log.info("modified encryptionAlgorithm = [" + this.encryptionAlgorithm + "]");
        }
        else
        {
            this.encryptionAlgorithm = encryptionAlgorithm;
        }
    }


    /**
     *  Returns the algorithm used in Internet Key Exchange for hashing.
     *  @return  The algorithm used in Internet Key Exchange for hashing.
     */
    public String getHashAlgorithm()
    {
        return hashAlgorithm;
    }

    /**
     *  Set the algorithm used in Internet Key Exchange for hashing.
     *  @param hashAlgorithm  The algorithm used in Internet Key Exchange for hashing.
     */
    public void setHashAlgorithm(String hashAlgorithm)
    {
        log.info("hashAlgorithm = [" + hashAlgorithm + "]");
        // Only "sha1" and "sha256" are mapped. Text such as "sha-256" is stored unchanged, and so
        // is a value that is already a symbolic key.
        if ("sha1".equalsIgnoreCase(hashAlgorithm))
        {
            this.hashAlgorithm = ALGORITHM_SHA1;
            log.info("modified hashAlgorithm = [" + this.hashAlgorithm + "]");
        }
        else if ("sha256".equalsIgnoreCase(hashAlgorithm))
        {
            this.hashAlgorithm = ALGORITHM_SHA256;
            log.info("modified hashAlgorithm = [" + this.hashAlgorithm + "]");
        }
        else
        {
            this.hashAlgorithm = hashAlgorithm;
        }
    }


    /**
     *  Returns the algorithm used in Internet Key Exchange for Encapsulating Security Payload.
     *  @return  The algorithm used in Internet Key Exchange for Encapsulating Security Payload.
     */
    public String getEncapsulatingSecurityPayloadAlgorithm()
    {
        return encapsulatingSecurityPayloadAlgorithm;
    }

    /**
     *  Set the algorithm used in Internet Key Exchange for Encapsulating Security Payload.
     *  @param encapsulatingSecurityPayloadAlgorithm  The algorithm used in Internet Key Exchange for Encapsulating Security Payload.
     */
    public void setEncapsulatingSecurityPayloadAlgorithm(String encapsulatingSecurityPayloadAlgorithm)
    {
        log.info("encapsulatingSecurityPayloadAlgorithm = [" + encapsulatingSecurityPayloadAlgorithm + "]");
        // Recognizes the same three names as setEncryptionAlgorithm and logs the stored value once
        // after the branch rather than in each branch. No input name maps to ALGORITHM_NULLENC,
        // the field default; only passing that key itself restores it.
        if ("3des".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm))
        {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_3DES;
        }
        else if ("aes 128".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm) || "aes128".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm))
        {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_AES128;
        }
        else if ("aes 256".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm) || "aes256".equalsIgnoreCase(encapsulatingSecurityPayloadAlgorithm))
        {
            this.encapsulatingSecurityPayloadAlgorithm = ALGORITHM_AES256;
        }
        else
        {
            this.encapsulatingSecurityPayloadAlgorithm = encapsulatingSecurityPayloadAlgorithm;
        }
        log.info("possible modified encapsulatingSecurityPayloadAlgorithm = [" + this.encapsulatingSecurityPayloadAlgorithm + "]");
    }


    /**
     *  Returns the number of seconds for phase 1 for Internet Key Exchange.
     *  @return  The number of seconds for phase 1 for Internet Key Exchange.
     */
    public int getPhase1Lifetime()
    {
        return phase1Lifetime;
    }

    /**
     *  Set the number of seconds for phase 1 for Internet Key Exchange.
     *  @param phase1Lifetime  The number of seconds for phase 1 for Internet Key Exchange.
     */
    public void setPhase1Lifetime(int phase1Lifetime)
    {
        log.info("phase1Lifetime = [" + phase1Lifetime + "]");
        // There is no range check, so zero or negative seconds are stored as given. The default of
        // 3600 seconds is one hour.
        this.phase1Lifetime = phase1Lifetime;
    }


    /**
     *  Returns the Diffie Hillman Group for use in Internet Key Exchange in phase 1.
     *  @return  The Diffie Hillman Group for use in Internet Key Exchange in phase 1.
     */
    public String getPhase1DiffieHillmanGroup()
    {
        return phase1DiffieHillmanGroup;
    }

    /**
     *  Set the Diffie Hillman Group for use in Internet Key Exchange in phase 1.
     *
     *  @param phase1DiffieHillmanGroup  The Diffie Hillman Group for use in Internet Key Exchange in phase 1.
     */
    public void setPhase1DiffieHillmanGroup(String phase1DiffieHillmanGroup)
    {
        log.info("phase1DiffieHillmanGroup = [" + phase1DiffieHillmanGroup + "]");
        // Group numbers are compared as text, so " 14" or "014" is not recognized and is stored
        // unchanged. For these digit strings equalsIgnoreCase behaves like equals. Numbers outside
        // 2, 5 and 14 to 18, for example "1", also pass through unchanged.
        if ("2".equalsIgnoreCase(phase1DiffieHillmanGroup))
        {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_2;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        }
        else if ("5".equalsIgnoreCase(phase1DiffieHillmanGroup))
        {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_5;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        }
        else if ("14".equalsIgnoreCase(phase1DiffieHillmanGroup))
        {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_14;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        }
        else if ("15".equalsIgnoreCase(phase1DiffieHillmanGroup))
        {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_15;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        }
        else if ("16".equalsIgnoreCase(phase1DiffieHillmanGroup))
        {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_16;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        }
        else if ("17".equalsIgnoreCase(phase1DiffieHillmanGroup))
        {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_17;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        }
        else if ("18".equalsIgnoreCase(phase1DiffieHillmanGroup))
        {
            this.phase1DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_18;
            log.info("modified phase1DiffieHillmanGroup = [" + this.phase1DiffieHillmanGroup + "]");
        }
        else
        {
            this.phase1DiffieHillmanGroup = phase1DiffieHillmanGroup;
        }
    }


    /**
     *  Returns the number of seconds for phase 2 for Internet Key Exchange.
     *  @return  The number of seconds for phase 2 for Internet Key Exchange.
     */
    public int getPhase2Lifetime()
    {
        return phase2Lifetime;
    }

    /**
     *  Set the number of seconds for phase 2 for Internet Key Exchange.
     *  @param phase2Lifetime  The number of seconds for phase 2 for Internet Key Exchange.
     */
    public void setPhase2Lifetime(int phase2Lifetime)
    {
        log.info("phase2Lifetime = [" + phase2Lifetime + "]");
        // As with phase 1, any int is stored, including zero or a negative number. The default of
        // 3600 seconds is one hour.
        this.phase2Lifetime = phase2Lifetime;
    }


    /**
     *  Returns the Diffie Hillman Group for use in Internet Key Exchange in phase 2.
     *  @return  The Diffie Hillman Group for use in Internet Key Exchange in phase 2.
     */
    public String getPhase2DiffieHillmanGroup()
    {
        return phase2DiffieHillmanGroup;
    }

    /**
     *  Set the Diffie Hillman Group for use in Internet Key Exchange in phase 2.
     *
     *  @param phase2DiffieHillmanGroup  The Diffie Hillman Group for use in Internet Key Exchange in phase 2.
     */
    public void setPhase2DiffieHillmanGroup(String phase2DiffieHillmanGroup)
    {
        log.info("phase2DiffieHillmanGroup = [" + phase2DiffieHillmanGroup + "]");
        // Uses the same mapping as phase 1. The two fields are set independently, so phase 2 may
        // hold a different group than phase 1.
        if ("2".equalsIgnoreCase(phase2DiffieHillmanGroup))
        {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_2;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        }
        else if ("5".equalsIgnoreCase(phase2DiffieHillmanGroup))
        {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_5;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        }
        else if ("14".equalsIgnoreCase(phase2DiffieHillmanGroup))
        {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_14;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        }
        else if ("15".equalsIgnoreCase(phase2DiffieHillmanGroup))
        {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_15;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        }
        else if ("16".equalsIgnoreCase(phase2DiffieHillmanGroup))
        {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_16;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        }
        else if ("17".equalsIgnoreCase(phase2DiffieHillmanGroup))
        {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_17;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        }
        else if ("18".equalsIgnoreCase(phase2DiffieHillmanGroup))
        {
            this.phase2DiffieHillmanGroup = DIFFIEHILLMAN_GROUP_18;
            log.info("modified phase2DiffieHillmanGroup = [" + this.phase2DiffieHillmanGroup + "]");
        }
        else
        {
            this.phase2DiffieHillmanGroup = phase2DiffieHillmanGroup;
        }
    }


    /**
     *  Returns the status.
     *  @return  The status.
     */
    public String getStatus()
    {
        return status;
    }

    /**
     *  Set the status.
     *  @param status  The status.
     */
    public void setStatus(String status)
    {
        log.info("status = [" + status + "]");
        // "enabled" and "disabled" are mapped, ignoring case. Null or other text is stored
        // unchanged and replaces the disabled default.
        if ("enabled".equalsIgnoreCase(status))
        {
            this.status = STATUS_ENABLED;
            log.info("modified status = [" + this.status + "]");
        }
        else if ("disabled".equalsIgnoreCase(status))
        {
            this.status = STATUS_DISABLED;
            log.info("modified status = [" + this.status + "]");
        }
        else
        {
            this.status = status;
        }
    }


    /**
     *  Returns the authentication method.
     *  @return  The authentication method.
     */
    public String getAuthenticationMethod()
    {
        return authenticationMethod;
    }

    /**
     *  Set the authentication method.
     *  @param authenticationMethod  The authentication method.
     */
    public void setAuthenticationMethod(String authenticationMethod)
    {
        log.info("authenticationMethod = [" + authenticationMethod + "]");
        // "cert" and "psk" are mapped, ignoring case. Other text, including null, is stored
        // unchanged. The last log line repeats the stored value whether or not it was mapped.
        if ("cert".equalsIgnoreCase(authenticationMethod))
        {
            this.authenticationMethod = AUTHENTICATION_METHOD_CERTIFICATE;
            log.info("modified authenticationMethod = [" + this.authenticationMethod + "]");
        }
        else if ("psk".equalsIgnoreCase(authenticationMethod))
        {
            this.authenticationMethod = AUTHENTICATION_METHOD_PRESHAREDKEY;
            log.info("modified authenticationMethod = [" + this.authenticationMethod + "]");
        }
        else
        {
            this.authenticationMethod = authenticationMethod;
        }
        log.info("possible modified authenticationMethod = [" + this.authenticationMethod + "]");
    }

}
