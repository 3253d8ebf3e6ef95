package com.cisco.vos.platform.api.manager;

import com.cisco.cpi.ipsec.IPSecException;
import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;
import com.cisco.cpi.ipsec.IPSecValidationException;
import com.cisco.vos.platform.api.element.IPSecPolicy;
import com.cisco.vos.platform.api.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager for handling requests for IPSec policies.
 */
public class IPSecPolicyManager extends PlatformManager {

  private static Log log = LogFactory.getLog(IPSecPolicyManager.class);
  /**
   * {0} is filled with a single argument string: the address alone, or the address, protocol and
   * ports joined by spaces.
   */
  private static final String VALIDATE_IPSEC_CMD = "/root/.security/ipsec/ipsec_validate.sh {0}";
  private static final String VALID_ADDRESS = "a valid IPv4 address";

  /**
   * Private constructor.
   */
  private IPSecPolicyManager() {
    log.info("Manager created.");
  }

  /**
   * Gets a new instance of this manager.
   *
   * @return A new IPSecPolicyManager.
   */
  public synchronized static IPSecPolicyManager getInstance() {
    // Each call returns a new instance rather than a shared one. The synchronized methods lock on
    // their own instance, so calls on two different instances do not wait for each other.
    IPSecPolicyManager manager = new IPSecPolicyManager();

    return manager;
  }

  /**
   * Adds an IPSec error. The error is a key indicating the error message. If the error refers to a single parameter, then
   * an '#' separator is used to specify the parameter name. Example: error.host.invalid#eth0 indicates error.host.invalid
   * with one parameter set to eth0.
   *
   * @param error Error to add
   */
  protected void addIPSecError(String error) {
    String key;
    String param;

    // The split happens at the first '#'. "error.host.invalid#eth0" gives key "error.host.invalid"
    // and parameter "eth0", and any later '#' stays inside that one parameter. A message without
    // '#' is used whole as the key, with no parameters.
    int index = error.indexOf("#");
    if(index != -1) {
      key = error.substring(0, index);
      param = error.substring(index + 1);
      addError(key, new String[] { param });
    } else {
      addError(error, null);
    }
  }

  /**
   * Adds a validation error. The error is a key indicating the error message. If the error refers to a single parameter,
   * then an '#' separator is used to specify the parameter name. Example: error.host.invalid#eth0 indicates error.host.invalid
   * with one parameter set to eth0.
   *
   * @param error Error to add
   */
  protected void addIPSecValidationError(String error) {
    String key;
    String param;

    int index = error.indexOf("#");

    if(index != -1) {
      key = error.substring(0, index);
      param = error.substring(index + 1);
      addValidationError(key, new String[] { param });
    } else {
      // A validation error needs a parameter, so a message without '#' is recorded as a plain
      // error instead.
      log.error("no parameter for validation error");
      addError(error, null);
    }
  }

  /**
   * Gets all policies as a list of IPSecPolicy. If no IPSec policies exist, then this method returns an
   * empty list.
   *
   * @return The list of IPSec policies
   */
  public synchronized ArrayList getPolicies() {
    ArrayList policyList = new ArrayList();
    IPSecManager ipsecMgr;
    List policies;
    List associations;

    log.info("Starting request");
    // When startRequest fails, the method returns an empty list without calling endRequest. Every
    // other path pairs the two calls.
    if(!startRequest()) {
      return policyList;
    }

    try {
      ipsecMgr = IPSecManagerFactory.getIPSecManager();
      policies = ipsecMgr.getPolicyNames();

      // Loop through all policy groups
      if(policies != null) {
        for(Iterator i = policies.iterator(); i.hasNext(); ) {
          String policyName = (String) i.next();
          log.info("Policy group [" + policyName + "]");
          associations = ipsecMgr.getAssociationNames(policyName);

          // Loop through all associations
          if(associations != null) {
            for(Iterator j = associations.iterator(); j.hasNext(); ) {
              String associationName = (String) j.next();
              log.info("Policy name [" + associationName + "]");
              Map associationMap = ipsecMgr.getAssociation(policyName, associationName);
              // Each association becomes one IPSecPolicy carrying its group name. The result is
              // one flat list across all groups.
              IPSecPolicy policy = buildIPSecPolicyObject(associationMap, policyName);
              policyList.add(policy);
            }
          }
        }
      }
    } catch(IPSecValidationException e) {
      log.error("IPSecValidationException", e);
      addIPSecValidationError(e.getMessage());
    } catch(IPSecException e) {
      log.error("IPSec Exception", e);
      addIPSecError(e.getMessage());
    }
    log.info("Ending request");
    endRequest();

    return policyList;
  }

  /**
   * Disables a policy. If an error occurs, then errors are added to the current request and a
   * subsequent call to {@link #getErrors()} will return the errors.
   *
   * @param policyGroupName Policy group for the association to disable
   * @param policyName Name of the policy to disable
   */
  public synchronized void disablePolicy(String policyGroupName, String policyName) {
    log.info("Starting request");
    if(!startRequest()) {
      return;
    }
    try {
      IPSecManager ipsecMgr = IPSecManagerFactory.getIPSecManager();
      Map associationMap = ipsecMgr.getAssociation(policyGroupName, policyName);
      // The association is disabled only when its status is exactly "enabled". Any other status,
      // including a missing one, leaves it unchanged and records no error.
      if(associationMap != null && "enabled".equals(associationMap.get("status"))) {
        ipsecMgr.disableAssociation(policyGroupName, policyName);
      }
    } catch(IPSecValidationException e) {
      log.error("IPSecValidationException", e);
      addIPSecValidationError(e.getMessage());
    } catch(IPSecException e) {
      log.error("IPSec Exception", e);
      addIPSecError(e.getMessage());
    }
    log.info("Ending request");
    endRequest();
  }

  /**
   * Enables a policy. If an error occurs, then errors are added to the current request and a
   * subsequent call to {@link #getErrors()} will return the errors.
   *
   * @param policyGroupName Policy group for the association to enable
   * @param policyName Name of the policy to enable
   */
  public synchronized void enablePolicy(String policyGroupName, String policyName) {
    log.info("Starting request");
    if(!startRequest()) {
      return;
    }
    try {
      IPSecManager ipsecMgr = IPSecManagerFactory.getIPSecManager();
      Map associationMap = ipsecMgr.getAssociation(policyGroupName, policyName);
      // The association is enabled only when its status is exactly "disabled". Any other status
      // leaves it unchanged and records no error.
      if(associationMap != null && "disabled".equals(associationMap.get("status"))) {
        ipsecMgr.enableAssociation(policyGroupName, policyName);
      }
    } catch(IPSecValidationException e) {
      log.error("IPSecValidationException", e);
      addIPSecValidationError(e.getMessage());
    } catch(IPSecException e) {
      log.error("IPSec Exception", e);
      addIPSecError(e.getMessage());
    }
    log.info("Ending request");
    endRequest();
  }

  /**
   * Adds/creates a policy. If an error occurs, then errors are added to the current request and a
   * subsequent call to {@link #getErrors()} will return the errors.
   *
   * @param policy New policy
   */
  public synchronized void addPolicy(IPSecPolicy policy) {
    log.info("Starting request");
    if(!startRequest()) {
      return;
    }

    String ps = "";
    // Valid ports run from 1 to 65535 inclusive. "ipsecpolicy.type.any" is accepted in place of a
    // number.
    Integer startRange = new Integer(1);
    Integer endRange = new Integer(65535);

    ClusterManager clusterMgr = ClusterManager.getInstance();

    ps = policy.getPresharedKey();
    // These checks form one else-if chain, so at most one validation error is recorded per call:
    // the first rule that fails. Nothing is created when any check fails.
    if(!Validator.isValidPolicyName(policy.getPolicyName())) {
      addValidationError("error.validation.invalid", new String[] { "ipsecpolicy.name" });
    } else if(!Validator.isValidPolicyName(policy.getPolicyGroupName())) {
      addValidationError("error.validation.invalid", new String[] { "ipsecpolicy.group.name" });
    } else if(ps != null && ps.length() > 0 && !Validator.isValidPolicyData(ps)) {
      addValidationError("error.validation.invalid", new String[] { "ipsecpolicy.preshared.key" });
    } else if(!Validator.isValidIPv4(policy.getSource())) {
      addValidationError("error.validation.mustbe", new String[] { "ipsecpolicy.source", VALID_ADDRESS });
    } else if(!Validator.isValidIPv4(policy.getDestination())) {
      addValidationError("error.validation.mustbe", new String[] { "ipsecpolicy.destination", VALID_ADDRESS });
    } else if(!"ipsecpolicy.algorithm.md5".equals(policy.getHashAlgorithm()) && !"ipsecpolicy.algorithm.sha1".equals(policy.getHashAlgorithm())) {
      addValidationError("error.validation.invalid", new String[] { "ipsecpolicy.hash.algorithm" });
    } else if(!"ipsecpolicy.type.any".equals(policy.getSourcePort()) && !Validator.isValidInteger(policy.getSourcePort(), startRange.intValue(),
        endRange.intValue())) {
      addValidationError("error.validation.range", new String[] { "ipsecpolicy.source.port", startRange.toString(), endRange.toString() + " or ANY" });
    } else if(!"ipsecpolicy.type.any".equals(policy.getDestinationPort()) && !Validator.isValidInteger(policy.getDestinationPort(), startRange.intValue(),
        endRange.intValue())) {
      addValidationError("error.validation.range", new String[] { "ipsecpolicy.destination.port", startRange.toString(), endRange.toString() + " or ANY" });
    } else {
      try {
        IPSecManager ipsecMgr = IPSecManagerFactory.getIPSecManager();
        Map policyMap = buildIPSecPolicyMap(policy);
        ipsecMgr.createAssociation(policyMap);
      } catch(IPSecValidationException e) {
        log.error("IPSecValidationException", e);
        addIPSecValidationError(e.getMessage());
      } catch(IPSecException e) {
        log.info("IPSec Exception", e);
        addIPSecError(e.getMessage());
      } catch(Exception e) {
        log.info("catch exception other than IPSecException" + e.getMessage(), e);
        addError("error.ipsecmanager.exception", new String[] { policy.getPolicyName() });
      }
    }

    // Reached on every path after a successful startRequest, whether or not validation passed.
    clusterMgr.releaseInstance();
    log.info("Ending request");
    endRequest();
  }

  /**
   * Deletes a specific policy. If the policy does not exist, then no errors are added to the current
   * request. If an error occurs, then errors are added to the current request and a
   * subsequent call to {@link #getErrors()} will return the errors.
   *
   * @param policyGroupName Group the policy to delete belongs to
   * @param policyName Name of the policy to delete
   */
  public synchronized void deletePolicy(String policyGroupName, String policyName) {
    log.info("Starting request");
    if(!startRequest()) {
      return;
    }

    try {
      IPSecManager ipsecMgr = IPSecManagerFactory.getIPSecManager();
      ipsecMgr.deleteAssociation(policyGroupName, policyName);
    } catch(IPSecValidationException e) {
      log.error("IPSecValidationException", e);
      addIPSecValidationError(e.getMessage());
    } catch(IPSecException e) {
      log.error("IPSec Exception", e);
      addIPSecError(e.getMessage());
    }

    log.info("Ending request");
    endRequest();
  }

  /**
   * Updates a policy. If an error occurs, then errors are added to the current request and a
   * subsequent call to {@link #getErrors()} will return the errors.
   *
   * @param oldPolicy Existing policy to update
   * @param policy Updated policy
   */
  public synchronized void updatePolicy(IPSecPolicy oldPolicy, IPSecPolicy policy) {
    log.info("Starting request");
    if(!startRequest()) {
      return;
    }

    if(!Validator.isValidPolicyData(policy.getPolicyName())) {
      addValidationError("error.validation.invalid", new String[] { "ipsecpolicy.name" });
    } else {
      IPSecManager ipSecMgr = IPSecManagerFactory.getIPSecManager();

      try {
        // Updating is a delete followed by a create. The new association is created only if the
        // delete recorded no error. If the create then fails, the old association has already been
        // removed and is not restored.
        ipSecMgr.deleteAssociation(oldPolicy.getPolicyGroupName(), oldPolicy.getPolicyName());
      } catch(IPSecValidationException e) {
        log.error("IPSecValidationException", e);
        addIPSecValidationError(e.getMessage());
      } catch(IPSecException e) {
        log.error("IPSec Exception", e);
        addIPSecError(e.getMessage());
      }

      // This also counts errors already present on the request, not only those raised by the
      // delete.
      if(hasNoErrors()) {
        try {
          Map policyMap = buildIPSecPolicyMap(policy);
          ipSecMgr.createAssociation(policyMap);
        } catch(IPSecValidationException e) {
          log.error("IPSecValidationException", e);
          addIPSecValidationError(e.getMessage());
        } catch(IPSecException e) {
          log.info("IPSec Exception", e);
          addIPSecError(e.getMessage());
        } catch(Exception e) {
          log.info("catch exception other than IPSecException :" + e.getMessage());
          addError("error.ipsecmanager.exception", new String[] { policy.getPolicyName() });
        }
      }
    }

    log.info("Ending request");
    endRequest();
  }

  /**
   * Validates a policy. This method returns a LocalProcessManager that can be used to execute the
   * CLI-level validation command.
   *
   * @param policyGroupName Group the policy to validate belongs to
   * @param policyName Name of the policy to validate
   * @return The LocalProcessManager, or <code>null</code> if any validation errors occurred.
   */
  public synchronized LocalProcessManager validatePolicy(String policyGroupName, String policyName) {
    LocalProcessManager procMgr = null;
    String destAddr = null;
    String protocol = null;
    String srcPort = null;
    String destPort = null;

    log.info("Starting request");
    if(!startRequest()) {
      return procMgr;
    }

    try {
      IPSecManager ipsecMgr = IPSecManagerFactory.getIPSecManager();
      Map associationMap = ipsecMgr.getAssociation(policyGroupName, policyName);
      if(associationMap != null) {
        destAddr = (String) associationMap.get("destAddr");
        protocol = (String) associationMap.get("protocol");
        srcPort = (String) associationMap.get("srcPort");
        destPort = (String) associationMap.get("destPort");
      }

      // A missing destination address records an error, so no command is built. The other fields
      // fall back to "ipsecpolicy.type.any".
      if(destAddr == null || destAddr.length() == 0) {
        addError("error.ipsecmanager.exception", new String[] { policyName });
      }
      if(protocol == null || protocol.length() == 0) {
        protocol = "ipsecpolicy.type.any";
      }
      if(srcPort == null || srcPort.length() == 0) {
        srcPort = "ipsecpolicy.type.any";
      }
      if(destPort == null || destPort.length() == 0) {
        destPort = "ipsecpolicy.type.any";
      }
    } catch(IPSecValidationException e) {
      log.error("IPSecValidationException", e);
      addIPSecValidationError(e.getMessage());
    } catch(IPSecException e) {
      log.error("IPSec Exception", e);
      addIPSecError(e.getMessage());
    }

    if(hasNoErrors()) {
      String param = destAddr + " " + protocol + " " + srcPort + " " + destPort;
      // The four fields travel as one space-separated string in a single-element array, matching
      // the one {0} in the command.
      procMgr = new LocalProcessManager(VALIDATE_IPSEC_CMD, new String[] { param }, true, true);
    }
    log.info("Ending request");
    endRequest();

    return procMgr;
  }

  /**
   * Validates an IP address for IPSec. This method returns a LocalProcessManager that can be used to execute the
   * CLI-level validation command.
   *
   * @param ip IP address to validate
   * @return The LocalProcessManager, or <code>null</code> if any validation errors occurred.
   */
  public synchronized LocalProcessManager validateIPSec(String ip) {
    LocalProcessManager procMgr = null;
    log.info("Starting request");
    if(!startRequest()) {
      return procMgr;
    }

    if(!Validator.isValidIPv4(ip)) {
      addValidationError("error.validation.mustbe", new String[] { "node.host", VALID_ADDRESS });
    } else {
      // The same script is run, with the address alone as its {0} argument.
      procMgr = new LocalProcessManager(VALIDATE_IPSEC_CMD, new String[] { ip }, true, true);
    }

    log.info("Ending request");
    endRequest();

    return procMgr;
  }

  /**
   * Builds an IPSecPolicy object based on values returned by the IPSecManager.
   *
   * @param associationMap Map returned by the IPSecManager
   * @param policyName IPSecManager policy name containing the association
   * @return IPSecPolicy object.
   */
  private IPSecPolicy buildIPSecPolicyObject(Map associationMap, String policyName) {
    IPSecPolicy policy = new IPSecPolicy();

    policy.setPolicyName((String) associationMap.get("assocName"));
    policy.setPolicyGroupName(policyName);
    policy.setSource((String) associationMap.get("srcAddr"));
    policy.setSourcePort((String) associationMap.get("srcPort"));
    policy.setDestination((String) associationMap.get("destAddr"));
    policy.setDestinationPort((String) associationMap.get("destPort"));
    // A missing or non-numeric remotePort, phase1Lifetime or phase2Lifetime makes Integer.parseInt
    // throw NumberFormatException. That exception is unchecked, so the IPSec catches in
    // getPolicies do not handle it.
    policy.setDestinationAdminPort(Integer.parseInt((String) associationMap.get("remotePort")));
    policy.setEncapsulatingSecurityPayloadAlgorithm((String) associationMap.get("esp"));
    policy.setEncryptionAlgorithm((String) associationMap.get("encrAlg"));
    policy.setHashAlgorithm((String) associationMap.get("hashAlg"));
    policy.setPeerType((String) associationMap.get("peerType"));
    policy.setAuthenticationMethod((String) associationMap.get("authMethod"));
    policy.setCertificateName((String) associationMap.get("destCert"));
    policy.setPresharedKey((String) associationMap.get("psk"));
    policy.setPhase1DiffieHillmanGroup((String) associationMap.get("phase1DHGroup"));
    policy.setPhase1Lifetime(Integer.parseInt((String) associationMap.get("phase1Lifetime")));
    policy.setPhase2DiffieHillmanGroup((String) associationMap.get("phase2DHGroup"));
    policy.setPhase2Lifetime(Integer.parseInt((String) associationMap.get("phase2Lifetime")));
    policy.setProtocol((String) associationMap.get("protocol"));
    policy.setMode((String) associationMap.get("type"));
    policy.setStatus((String) associationMap.get("status"));
    return policy;
  }

  /**
   * Builds a Map based on an IPSecPolicy object.
   *
   * @param policy IPSecPolicy from the user interface.
   * @return The Map.
   */
  private Map buildIPSecPolicyMap(IPSecPolicy policy) {
    Map policyMap = new HashMap();
    policyMap.put("assocName", policy.getPolicyName());
    policyMap.put("policyName", policy.getPolicyGroupName());
    policyMap.put("srcAddr", policy.getSource());

    // srcType is "ip" for a valid IPv4 address and "fqdn" otherwise. addPolicy accepts only IPv4
    // sources, so it always produces "ip"; updatePolicy does not check the source.
    if(Validator.isValidIPv4(policy.getSource())) {
      policyMap.put("srcType", "ip");
    } else {
      policyMap.put("srcType", "fqdn");
    }

    // An "any" port is left out of the map entirely. validatePolicy treats a missing port as
    // "ipsecpolicy.type.any".
    if(!"ipsecpolicy.type.any".equals(policy.getSourcePort())) {
      policyMap.put("srcPort", policy.getSourcePort());
    }

    policyMap.put("destAddr", policy.getDestination());

    if(Validator.isValidIPv4(policy.getDestination())) {
      policyMap.put("destType", "ip");
    } else {
      policyMap.put("destType", "fqdn");
    }

    if(!"ipsecpolicy.type.any".equals(policy.getDestinationPort())) {
      policyMap.put("destPort", policy.getDestinationPort());
    }

    policyMap.put("remotePort", String.valueOf(policy.getDestinationAdminPort()));

    // A sha1 hash gives "hmac_sha1"; every other value, including null, gives "hmac_md5".
    if("ipsecpolicy.algorithm.sha1".equals(policy.getHashAlgorithm())) {
      policyMap.put("ah", "hmac_sha1");
    } else {
      policyMap.put("ah", "hmac_md5");
    }

    // A model key with no mapping is stored as "not-mapped" rather than rejected.
    policyMap.put("esp", getIPSecManagerAlgorithm(policy.getEncapsulatingSecurityPayloadAlgorithm()));
    policyMap.put("encrAlg", getIPSecManagerAlgorithm(policy.getEncryptionAlgorithm()));
    policyMap.put("hashAlg", getIPSecManagerAlgorithm(policy.getHashAlgorithm()));

    // With certificate authentication, a "different" peer type stores "no" together with destCert,
    // and any other peer type stores "same" with no certificate. Every other method is treated as
    // psk, and the key is copied even when null or empty.
    if("ipsecpolicy.authentication.method.cert".equals(policy.getAuthenticationMethod())) {
      policyMap.put("authMethod", "cert");

      if("ipsecpolicy.peer.type.different".equals(policy.getPeerType())) {
        policyMap.put("peerType", "no");
        policyMap.put("destCert", policy.getCertificateName());
      } else {
        policyMap.put("peerType", "same");
      }
    } else {
      policyMap.put("authMethod", "psk");
      policyMap.put("psk", policy.getPresharedKey());
    }

    policyMap.put("phase1DHGroup", getIPSecManagerDHGroup(policy.getPhase1DiffieHillmanGroup()));
    policyMap.put("phase1Lifetime", String.valueOf(policy.getPhase1Lifetime()));
    policyMap.put("phase2DHGroup", getIPSecManagerDHGroup(policy.getPhase2DiffieHillmanGroup()));
    policyMap.put("phase2Lifetime", String.valueOf(policy.getPhase2Lifetime()));

    // Protocols other than TCP and UDP leave the key absent. validatePolicy then reads it as
    // "ipsecpolicy.type.any".
    if("ipsecpolicy.protocol.tcp".equals(policy.getProtocol())) {
      policyMap.put("protocol", "TCP");
    } else if("ipsecpolicy.protocol.udp".equals(policy.getProtocol())) {
      policyMap.put("protocol", "UDP");
    }

    // Any mode other than transport becomes "tunnel".
    if("ipsecpolicy.mode.transport".equals(policy.getMode())) {
      policyMap.put("type", "transport");
    } else {
      policyMap.put("type", "tunnel");
    }

    // Any status other than enabled becomes "disabled", including null.
    if("ipsecpolicy.status.enabled".equals(policy.getStatus())) {
      policyMap.put("status", "enabled");
    } else {
      policyMap.put("status", "disabled");
    }

    return policyMap;
  }

  /**
   * Maps an IPSec algorithm string from the policy model to a value that can be used by the IPSecManager.
   *
   * @param mapIn Algorithm type from the policy model
   * @return Algorithm that can be used by the IPSecManager
   */
  private String getIPSecManagerAlgorithm(String mapIn) {
    String mapOut = "not-mapped";
    if("ipsecpolicy.algorithm.3des".equals(mapIn)) {
      mapOut = "3des";
    } else if("ipsecpolicy.algorithm.blowfish448".equals(mapIn)) {
      mapOut = "blowfish448";
    } else if("ipsecpolicy.algorithm.des".equals(mapIn)) {
      mapOut = "des";
    } else if("ipsecpolicy.algorithm.hmacmd5".equals(mapIn)) {
      mapOut = "hmac_md5";
    } else if("ipsecpolicy.algorithm.hmacsha1".equals(mapIn)) {
      mapOut = "hmac_sha1";
    } else if("ipsecpolicy.algorithm.md5".equals(mapIn)) {
      mapOut = "md5";
    } else if("ipsecpolicy.algorithm.nullenc".equals(mapIn)) {
      mapOut = "null_enc";
    } else if("ipsecpolicy.algorithm.rijndael".equals(mapIn)) {
      mapOut = "rijndael";
    } else if("ipsecpolicy.algorithm.sha1".equals(mapIn)) {
      mapOut = "sha1";
    } else if("ipsecpolicy.algorithm.aes128".equals(mapIn)) {
      mapOut = "aes128";
    } else if("ipsecpolicy.algorithm.aes256".equals(mapIn)) {
      mapOut = "aes256";
    }

    log.info("Algorithm [" + mapIn + "] maps to [" + mapOut + "]");
    return mapOut;
  }

  /**
   * Maps an IPSec Diffie-Hillman group string from the policy model to a value that can be used by the IPSecManager.
   *
   * @param mapIn Diffie-Hillman group from the policy model
   * @return Diffie-Hillman group that can be used by the IPSecManager
   */
  private String getIPSecManagerDHGroup(String mapIn) {
    String mapOut = "not-mapped";

    // Only groups 1, 2 and 5 are mapped. Anything else is passed on as "not-mapped".
    if("ipsecpolicy.diffiehillman.group1".equals(mapIn)) {
      mapOut = "1";
    } else if("ipsecpolicy.diffiehillman.group2".equals(mapIn)) {
      mapOut = "2";
    } else if("ipsecpolicy.diffiehillman.group5".equals(mapIn)) {
      mapOut = "5";
    }

    log.info("DH group [" + mapIn + "] maps to [" + mapOut + "]");
    return mapOut;
  }
}
