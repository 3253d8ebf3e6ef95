/*
 * Lets callers list, add, update, delete, enable, disable and test IPSec policies. It translates
 * between IPSecPolicy objects, whose fields hold "ipsecpolicy.*" keys, and the string maps that
 * the manager from IPSecManagerFactory stores as associations grouped under policy names. Each
 * public operation is bracketed by startRequest and endRequest. Backend exceptions are not
 * rethrown; they are recorded through addError or addValidationError, with a message of the form
 * "key#param" split into a key and one argument. Adding and updating go through
 * buildIPSecPolicyMap, listing goes through buildIPSecPolicyObject, and the two validate methods
 * wrap a shell script in a LocalProcessManager. The option lists offered to callers are fixed
 * once, at class load, from the FIPS mode reported by SoftwareManager.
 */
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
 * Manages IPSec policies through the IPSec manager.
 */
@SuppressWarnings({"ALL"})
public class IPSecPolicyManager extends PlatformManager {

    // Holds the value read from SoftwareManager in the static block; -1 lasts only until that
    // block runs, and only the value 1 is treated as FIPS mode, both here and in isFipsMode.
    public static int fipsMode = -1;
    // These six arrays hold the ipsecpolicy.* keys offered as choices; the static block below
    // fills them, and the getters at the end of the class hand them out as they are.
    public static String[] authMethods = null;
    public static String[] encAlgos = null;
    public static String[] espAlgos = null;
    public static String[] hashAlgos = null;
    public static String[] phaseOneDH = null;
	public static String[] phaseTwoDH = null;
    
	static {

	  // Runs once when the class is loaded; the log field is assigned after this block in textual
	  // order, so it is still null here and must not be used inside the block.
	  fipsMode = SoftwareManager.getInstance().getFIPSMode();
	  // FIPS mode (value 1) narrows the choices to certificate authentication only and to DH
	  // groups 14 to 18, five entries per phase.
	  if ( fipsMode == 1 ){

	  authMethods = new String[1];
	  authMethods[0] = "ipsecpolicy.authentication.method.cert";

	  encAlgos = new String[3];
	  encAlgos[0] = "ipsecpolicy.algorithm.3des";
      encAlgos[1] = "ipsecpolicy.algorithm.aes128";
      encAlgos[2] = "ipsecpolicy.algorithm.aes256";
	  
	  //seems to be the same as enc_algos 
	  espAlgos = new String[3];	  
	  espAlgos[0] = "ipsecpolicy.algorithm.3des";
      espAlgos[1] = "ipsecpolicy.algorithm.aes128";
      espAlgos[2] = "ipsecpolicy.algorithm.aes256";

	  hashAlgos = new String[2];
	  hashAlgos[0] = "ipsecpolicy.algorithm.sha1";
	  hashAlgos[1] = "ipsecpolicy.algorithm.sha256";
	    
	  phaseOneDH = new String[5];
	  phaseOneDH[0] = "ipsecpolicy.diffiehillman.group14";
	  phaseOneDH[1] = "ipsecpolicy.diffiehillman.group15";
	  phaseOneDH[2] = "ipsecpolicy.diffiehillman.group16";
	  phaseOneDH[3] = "ipsecpolicy.diffiehillman.group17";
	  phaseOneDH[4] = "ipsecpolicy.diffiehillman.group18";

	  phaseTwoDH = new String[5];
	  phaseTwoDH[0] = "ipsecpolicy.diffiehillman.group14";
	  phaseTwoDH[1] = "ipsecpolicy.diffiehillman.group15";
	  phaseTwoDH[2] = "ipsecpolicy.diffiehillman.group16";
	  phaseTwoDH[3] = "ipsecpolicy.diffiehillman.group17";
	  phaseTwoDH[4] = "ipsecpolicy.diffiehillman.group18";

	  }else{

	  // Outside FIPS mode, pre-shared keys are allowed as a second method, and DH groups 2 and 5
	  // are placed ahead of groups 14 to 18, giving seven entries per phase.
	  authMethods = new String[2];
	  authMethods[0] = "ipsecpolicy.authentication.method.cert";
	  authMethods[1] = "ipsecpolicy.authentication.method.psk";

	  encAlgos = new String[3];
	  encAlgos[0] = "ipsecpolicy.algorithm.3des";
      encAlgos[1] = "ipsecpolicy.algorithm.aes128";
      encAlgos[2] = "ipsecpolicy.algorithm.aes256";
	  //seems to be the same as enc_algos 
	  espAlgos = new String[3];	  
	  // This branch holds the same three keys as encAlgos but starts with aes128 and puts 3des
	  // last, so espAlgos[0] differs from encAlgos[0] here but not in FIPS mode.
	  espAlgos[0] = "ipsecpolicy.algorithm.aes128";
      espAlgos[1] = "ipsecpolicy.algorithm.aes256";
      espAlgos[2] = "ipsecpolicy.algorithm.3des";	  

	  hashAlgos = new String[2];
	  hashAlgos[0] = "ipsecpolicy.algorithm.sha1";
	  hashAlgos[1] = "ipsecpolicy.algorithm.sha256";
	    
	  phaseOneDH = new String[7];
	  phaseOneDH[0] = "ipsecpolicy.diffiehillman.group2";
	  phaseOneDH[1] = "ipsecpolicy.diffiehillman.group5";
	  phaseOneDH[2] = "ipsecpolicy.diffiehillman.group14";
	  phaseOneDH[3] = "ipsecpolicy.diffiehillman.group15";
	  phaseOneDH[4] = "ipsecpolicy.diffiehillman.group16";
	  phaseOneDH[5] = "ipsecpolicy.diffiehillman.group17";
	  phaseOneDH[6] = "ipsecpolicy.diffiehillman.group18";

	  phaseTwoDH = new String[7];
	  phaseTwoDH[0] = "ipsecpolicy.diffiehillman.group2";
	  phaseTwoDH[1] = "ipsecpolicy.diffiehillman.group5";
	  phaseTwoDH[2] = "ipsecpolicy.diffiehillman.group14";
	  phaseTwoDH[3] = "ipsecpolicy.diffiehillman.group15";
	  phaseTwoDH[4] = "ipsecpolicy.diffiehillman.group16";
	  phaseTwoDH[5] = "ipsecpolicy.diffiehillman.group17";
	  phaseTwoDH[6] = "ipsecpolicy.diffiehillman.group18";

	  }
	}

    private static Log log = LogFactory.getLog(IPSecPolicyManager.class);
    // The {0} slot takes the single argument that validatePolicy or validateIPSec passes along
    // with this command.
    private static final String VALIDATE_IPSEC_CMD = "/root/.security/ipsec/ipsec_validate.sh {0}";
    // validateIPSec passes VALID_ADDRESS as literal text, while addPolicy passes VALID_ADDRESS_KEY
    // as a message key.
    private static final String VALID_ADDRESS = "a valid IPv4 address";
    private static final String VALID_ADDRESS_KEY = "ipsecpolicy.valid.ipv4address";

    /**
     * Creates (instantiates) a new <code>IPSecPolicyManager</code> object.
     */
    private IPSecPolicyManager() {
        log.info( "Manager created." );
    }

    /**
     * Get instance of <code>IPSecPolicyManager</code>.
     * @return instance of <code>IPSecPolicyManager</code>
     */
    public synchronized static IPSecPolicyManager getInstance() {
        // Each call builds a new manager rather than returning a shared one, so the synchronized
        // instance methods below serialize only the calls made on the same returned object.
        return new IPSecPolicyManager();
    }

    protected void addIPSecError( String errorKey ) {
        // Splits at the first '#'. For example, "error.key#value" becomes key "error.key" with
        // argument "value", and "a#b#c" gives key "a" with argument "b#c". A message with no '#'
        // is added as a plain key with no arguments.
        int position = errorKey.indexOf( "#" );
        if ( position != -1 ) {
            String key = errorKey.substring( 0, position );
            String param = errorKey.substring( position + 1 );
            addError( key, new String[] { param } );
        }
        else {
            addError( errorKey, null );
        }
    }

    protected void addIPSecValidationError( String errorKey ) {
        // Uses the same "key#param" split as addIPSecError, but only a message that carries a
        // parameter becomes a validation error; one without '#' is logged and recorded as an
        // ordinary error instead.
        int position = errorKey.indexOf( "#" );
        if ( position != -1 ) {
            String key = errorKey.substring( 0, position );
            String param = errorKey.substring( position + 1 );
            addValidationError( key, new String[] { param } );
        }
        else {
            log.error( "no parameter for validation error" );
            addError( errorKey, null );
        }
    }

    /**
     * Get the IPSec policies that are configured on the server.
     * @return the list of <code>IPSecPolicy</code>
     */
    public synchronized ArrayList getPolicies() {
        ArrayList unorderedPolicies = new ArrayList();

        log.info( "IN -- IPSecPolicyManager.java - getPolicies() - " );

        // When startRequest refuses, the empty list is returned at once and endRequest is not
        // called.
        if ( !startRequest() ) return unorderedPolicies;

        // Walks the groups from getPolicyNames, then each group's association names, fetching and
        // converting each association map; a null list at either level is skipped. An exception
        // ends the walk, so the policies gathered before it are still returned alongside the
        // recorded error.
        try {
            IPSecManager manager = IPSecManagerFactory.getIPSecManager();

            // iterate through all configured policy groups
            List policyGroups = manager.getPolicyNames();
            if ( policyGroups != null ) {
                for ( Iterator g = policyGroups.iterator(); g.hasNext(); ) {
                    String policyGroup = (String) g.next();
                    log.info( "Policy group [" + policyGroup + "]" );

                    // iterate through all policies in the policy group
                    List policies = manager.getAssociationNames( policyGroup );
                    if ( policies != null ) {
                        for ( Iterator p = policies.iterator(); p.hasNext(); ) {
                            String policyName = (String) p.next();
                            log.info( "Policy name [" + policyName + "]" );

                            Map po = manager.getAssociation( policyGroup, policyName );
                            // The group name is passed separately because buildIPSecPolicyObject
                            // takes it from the caller rather than from the map.
                            IPSecPolicy policy = buildIPSecPolicyObject( po, policyGroup );
                            unorderedPolicies.add( policy );
                        }
                    }
                }
            }
        }
        catch ( IPSecValidationException ipve ) {
            log.error( "IPSecValidationException", ipve );
            addIPSecValidationError( ipve.getMessage() );
        }
        catch ( IPSecException i ) {
            log.error( "IPSec Exception", i );
            addIPSecError( i.getMessage() );
        }


        log.info( "OUT -- IPSecPolicyManager.java - getPolicies - " );

        endRequest();
        return unorderedPolicies;
    }

    /**
     * Disable the specified <code>IPSecPolicy</code>
     * @param policyGroupName
     * @param policyName
     */
    public synchronized void disablePolicy( String policyGroupName, String policyName ) {
        log.info( "IN -- IPSecPolicyManager.java - disablePolicy(groupName, policyName) - " );

        // This early return skips endRequest, as in the other public operations.
        if ( !startRequest() ) return;

        try {
            IPSecManager manager = IPSecManagerFactory.getIPSecManager();
            Map associationGetMap = manager.getAssociation( policyGroupName, policyName );
            // Only an association whose "status" is exactly "enabled" is disabled; any other
            // status, including a missing one, leaves it untouched without recording an error.
            if ( "enabled".equals( associationGetMap.get( "status" ) ) ) {
                manager.disableAssociation( policyGroupName, policyName );
            }
        }
        catch ( IPSecValidationException ipve ) {
            log.error( "IPSecValidationException", ipve );
            addIPSecValidationError( ipve.getMessage() );
        }
        catch ( IPSecException i ) {
            log.error( "IPSec Exception", i );
            addIPSecError( i.getMessage() );
        }


        log.info( "OUT -- IPSecPolicyManager.java - disablePolicy - " );
        endRequest();
    }

    /**
     *
     * Enable the specified <code>IPSecPolicy</code>
     * @param policyGroupName
     * @param policyName
     */
    public synchronized void enablePolicy( String policyGroupName, String policyName ) {
        log.info( "IN -- IPSecPolicyManager.java - enablePolicy(groupName, policyName) - " );

        if ( !startRequest() ) return;

        try {
            IPSecManager manager = IPSecManagerFactory.getIPSecManager();
            Map associationGetMap1 = manager.getAssociation( policyGroupName, policyName );
            // Mirrors disablePolicy: enableAssociation is called only for status "disabled", and
            // any other state is only logged, with no error added for the caller.
            if ( "disabled".equals( associationGetMap1.get( "status" ) ) ) {
                log.info( "enabling policy" );
                manager.enableAssociation( policyGroupName, policyName );
            }
            else {
                log.info( "could not enable policy" );
            }
        }
        catch ( IPSecValidationException ipve ) {
            log.error( "IPSecValidationException", ipve );
            addIPSecValidationError( ipve.getMessage() );
        }
        catch ( IPSecException i ) {
            log.error( "IPSec Exception", i );
            addIPSecError( i.getMessage() );
        }


        log.info( "OUT -- IPSecPolicyManager.java - enablePolicy - " );
        endRequest();
    }

    /**
     * Add the specified <code>IPSecPolicy</code> to the system
     * @param policy the policy
     */
    public synchronized void addPolicy( IPSecPolicy policy ) {
        log.info( "IN -- IPSecPolicyManager.java - addPolicy(policy) - " );

        if ( !startRequest() ) return;

        // get validation params
        Integer minPort = 1;
        Integer maxPort = 65535;

        // validate input
        ClusterManager cm = ClusterManager.getInstance();
        String presharedKey = policy.getPresharedKey();

        // The checks form one else-if chain, so at most one of these validation errors is recorded
        // and the first failing field wins; createAssociation runs only when every check passes.
        if ( !Validator.isValidPolicyName( policy.getPolicyName() ) ) {
            addValidationError( "error.validation.invalid", new String[] { "ipsecpolicy.name" } );
        }
        else if ( !Validator.isValidPolicyName( policy.getPolicyGroupName() ) ) {
            addValidationError( "error.validation.invalid", new String[] { "ipsecpolicy.group.name" } );
        }
        else if ( ((presharedKey == null || presharedKey.length() == 0) ? false : !Validator.isValidPolicyData( presharedKey )) ) {
            addValidationError( "error.validation.invalid", new String[] { "ipsecpolicy.preshared.key" } );
        }
        else if ( !Validator.isValidIPv4( policy.getSource() ) ) {
            addValidationError( "error.validation.mustbe", new String[] { "ipsecpolicy.source", VALID_ADDRESS_KEY } );
        }
        else if ( !Validator.isValidIPv4( policy.getDestination() ) ) {
            addValidationError( "error.validation.mustbe", new String[] { "ipsecpolicy.destination", VALID_ADDRESS_KEY } );
        }
        else if ( !("ipsecpolicy.algorithm.sha1".equals( policy.getHashAlgorithm() )) && (!("ipsecpolicy.algorithm.sha256".equals( policy.getHashAlgorithm() ))) ) {
            log.info( "hash algo" + policy.getHashAlgorithm() + "::" + "ipsecpolicy.algorithm.sha256" );
            addValidationError( "error.validation.invalid", new String[] { "ipsecpolicy.hash.algorithm" } );
        }
        else if ( !("ipsecpolicy.type.any".equals( policy.getSourcePort() )) &&
                !Validator.isValidInteger( policy.getSourcePort(), minPort.intValue(), maxPort.intValue() ) ) {
            addValidationError( "error.validation.range", new String[] { "ipsecpolicy.source.port", minPort.toString(), maxPort.toString() + " or ANY" } );
        }
        else if ( !("ipsecpolicy.type.any".equals( policy.getDestinationPort() )) &&
        	!Validator.isValidInteger( policy.getDestinationPort(), minPort.intValue(), maxPort.intValue() )) {
            addValidationError( "error.validation.range", new String[] { "ipsecpolicy.destination.port", minPort.toString(), maxPort.toString() + " or ANY" } );
        }
        else {
            try {
                IPSecManager manager = IPSecManagerFactory.getIPSecManager();
                // The map is built only after all checks pass, so the hash algorithm is known to
                // be sha1 or sha256 when "ah" is set.
                Map polmap = buildIPSecPolicyMap( policy );
                manager.createAssociation( polmap );
            }
            catch ( IPSecValidationException ipve ) {
                log.error( "IPSecValidationException", ipve );
                addIPSecValidationError( ipve.getMessage() );
            }
            catch ( IPSecException i ) {
            	log.info( "IPSec Exception", i );
                addIPSecError( i.getMessage() );
            }catch(Exception ex){
            	// Catches anything else raised while building the map or creating the association,
            	// such as a runtime exception from the backend, and records
            	// error.ipsecmanager.exception with the policy name as its argument.
            	log.info("catch exception other than IPSecException"+ex.getMessage(), ex);
                addError( "error.ipsecmanager.exception", new String[] { policy.getPolicyName() } );
            }
        }

        cm.releaseInstance();
        log.info( "OUT -- IPSecPolicyManager.java - addPolicy - " );

        endRequest();
        return;
    }

    /**
     * Delete the specified <code>IPSecPolicy</code>
     * @param policyGroupName
     * @param policyName
     */
    public synchronized void deletePolicy( String policyGroupName, String policyName ) {
        log.info( "IN -- IPSecPolicyManager.java - deletePolicy(groupName, policyName) - " );

        if ( !startRequest() ) return;

        try {
            IPSecManager manager = IPSecManagerFactory.getIPSecManager();
            // Deletes without reading the association first, so the backend alone decides what
            // happens when the group and name pair does not exist.
            manager.deleteAssociation( policyGroupName, policyName );
        }
        catch ( IPSecValidationException ipve ) {
            log.error( "IPSecValidationException", ipve );
            addIPSecValidationError( ipve.getMessage() );
        }
        catch ( IPSecException i ) {
            log.error( "IPSec Exception", i );
            addIPSecError( i.getMessage() );
        }

        log.info( "OUT -- IPSecPolicyManager.java - deletePolicy - " );

        endRequest();
        return;
    }

    /**
     * Update the specified <code>IPSecPolicy</code>
     * @param existingPolicy
     * @param updatedPolicy
     */
    public synchronized void updatePolicy( IPSecPolicy existingPolicy, IPSecPolicy updatedPolicy ) {
        log.info( "IN -- IPSecPolicyManager.java - updatePolicy(existingPolicy, newPolicy) - " );

        if ( !startRequest() ) return;

        // validate input
        if ( !Validator.isValidPolicyData( updatedPolicy.getPolicyName() ) ) {
            // Only the new policy name is checked before the backend is touched.
            addValidationError( "error.validation.invalid", new String[] { "ipsecpolicy.name" } );
        }
        else {
            // update is a delete and addition until we get an update
            // this does mean that if we can't create the new policy that we have just
            // deleted the old one.
            IPSecManager ipsecManager = IPSecManagerFactory.getIPSecManager();
            try {
                // The old association is removed under the existing policy's group and name, which
                // may differ from the updated policy's, so the re-created policy can carry a new
                // name or group.
                ipsecManager.deleteAssociation( existingPolicy.getPolicyGroupName(), existingPolicy.getPolicyName() );
            }
            catch ( IPSecValidationException ipve ) {
                log.error( "IPSecValidationException", ipve );
                addIPSecValidationError( ipve.getMessage() );
            }
            catch ( IPSecException i ) {
                log.error( "IPSec Exception", i );
                addIPSecError( i.getMessage() );
            }
            // The create step runs only if no error has been recorded, so a failed delete leaves
            // the updated policy uncreated.
            if ( hasNoErrors() ) {
                try {
                    Map polmap = buildIPSecPolicyMap( updatedPolicy );
                    ipsecManager.createAssociation( polmap );
                }
                catch ( IPSecValidationException ipve ) {
                    log.error( "IPSecValidationException", ipve );
                    addIPSecValidationError( ipve.getMessage() );
                }
                catch ( IPSecException i ) {
                    log.info( "IPSec Exception", i );
                    addIPSecError( i.getMessage() );
                }
                catch(Exception ex){
                	log.info("catch exception other than IPSecException :" + ex.getMessage());
                    addError( "error.ipsecmanager.exception", new String[] { updatedPolicy.getPolicyName() } );
                }
            }
        }

        log.info( "OUT -- IPSecPolicyManager.java - updatePolicy - " );
        endRequest();
        return;
    }

    /**
    * Validate policy.
    * @param policyGroupName the policy group name
    * @param policyName the policy name
    * @return the process that was run
    */
    public synchronized LocalProcessManager validatePolicy( String policyGroupName, String policyName ) {
        log.info( "IN -- IPSecPolicyManager.java - validatePolicy(groupName, policyName) - " );

        // Returns null without running anything when startRequest refuses.
        if ( !startRequest() ) return null;

        String destAddress = null;
        String protocol = null;
        String srcPort = null;
        String destPort = null;

        try {
            IPSecManager manager = IPSecManagerFactory.getIPSecManager();
            Map policy = manager.getAssociation( policyGroupName, policyName );
            // Only the destination, protocol and ports are read from the stored association; a
            // missing association leaves all four null.
            if ( policy != null ) {
                destAddress = (String) policy.get( "destAddr" );
                protocol = (String) policy.get( "protocol" );
                srcPort = (String) policy.get( "srcPort" );
                destPort = (String) policy.get( "destPort" );
            }
            // A missing or empty destination is recorded as error.ipsecmanager.exception, which
            // later stops the process from being built.
            if ( destAddress == null || destAddress.length() == 0 ) {
                addError( "error.ipsecmanager.exception", new String[] { policyName } );
            }

            // An empty or missing protocol or port falls back to the "ipsecpolicy.type.any" key,
            // so the joined argument always has a value in each of its four fields.
            if ( protocol == null || protocol.length() == 0 ) {
                protocol = "ipsecpolicy.type.any";
            }

            if ( srcPort == null || srcPort.length() == 0 ) {
                srcPort = "ipsecpolicy.type.any";
            }

            if ( destPort == null || destPort.length() == 0 ) {
                destPort = "ipsecpolicy.type.any";
            }
        }
        catch ( IPSecValidationException ipve ) {
            log.error( "IPSecValidationException", ipve );
            addIPSecValidationError( ipve.getMessage() );
        }
        catch ( IPSecException i ) {
            log.error( "IPSec Exception", i );
            addIPSecError( i.getMessage() );
        }

        // validate the IPSec tunnel
        LocalProcessManager processManager = null;
        // With no errors recorded, the four values are joined with single spaces into one
        // argument. For destination D, protocol "TCP", no srcPort and destPort "22", it is "D TCP
        // ipsecpolicy.type.any 22". The method returns null when any error was recorded.
        if ( hasNoErrors() ) {
            String destroyString = destAddress + " " + protocol + " " + srcPort + " " + destPort;
            processManager = new LocalProcessManager( VALIDATE_IPSEC_CMD, new String[] { destroyString }, true, true );
        }

        log.info( "OUT -- IPSecPolicyManager.java - validatePolicy - " );

        endRequest();
        return processManager;
    }

    /**
     * Validate an IPSec tunnel.
     * @param host the host
     * @return the process that was run
     */
    public synchronized LocalProcessManager validateIPSec( String host ) {
        log.info( "IN -- IPSecPolicyManager.java - validateIPSec(host) - " );

        if ( !startRequest() ) return null;

        // validate input
        LocalProcessManager processManager = null;
        // A host that fails the IPv4 check records a validation error and yields null instead of a
        // process.
        if ( !Validator.isValidIPv4( host ) ) {
            addValidationError( "error.validation.mustbe", new String[] { "node.host", VALID_ADDRESS } );
        }
        else {
            // Unlike validatePolicy, the host alone fills the {0} slot, with no protocol or port
            // fields.
            processManager = new LocalProcessManager( VALIDATE_IPSEC_CMD, new String[] { host }, true, true );
        }

        log.info( "OUT -- IPSecPolicyManager.java - validateIPSec - " );

        endRequest();
        return processManager;
    }

    /**
     * Build UIs <code>IPSecPolicy</code> object from the IPSec manager association map
     * @param policyMap
     * @param groupName
     * @return the <code>IPSecPolicy</code> object
     */
    private IPSecPolicy buildIPSecPolicyObject( Map policyMap, String groupName ) {
        // Copies the map's values into the policy without translating them back into the
        // ipsecpolicy.* keys that buildIPSecPolicyMap expects, and takes the group from the caller
        // because no group key is read from the map.
        IPSecPolicy policy = new IPSecPolicy();
        policy.setPolicyName( (String) policyMap.get( "assocName" ) );
        policy.setPolicyGroupName( groupName );
        policy.setSource( (String) policyMap.get( "srcAddr" ) );
        policy.setSourcePort( (String) policyMap.get( "srcPort" ) );
        policy.setDestination( (String) policyMap.get( "destAddr" ) );
        policy.setDestinationPort( (String) policyMap.get( "destPort" ) );

        try {
            // Each numeric field is parsed on its own, so one bad value does not stop the rest.
            // Integer.parseInt also throws NumberFormatException for null, so an absent
            // "remotePort" is logged and its setter is skipped.
            policy.setDestinationAdminPort( Integer.parseInt( (String) policyMap.get( "remotePort" ) ) );
        }
        catch ( NumberFormatException nfe ) {
            log.error( "Could not parse " + policyMap.get( "remotePort" ), nfe );
        }
        policy.setEncapsulatingSecurityPayloadAlgorithm( (String) policyMap.get( "esp" ) );
        policy.setEncryptionAlgorithm( (String) policyMap.get( "encrAlg" ) );
        policy.setHashAlgorithm( (String) policyMap.get( "hashAlg" ) );

        policy.setPeerType( (String) policyMap.get( "peerType" ) );
        policy.setAuthenticationMethod( (String) policyMap.get( "authMethod" ) );
        policy.setCertificateName( (String) policyMap.get( "destCert" ) );
        policy.setPresharedKey( (String) policyMap.get( "psk" ) );

        policy.setPhase1DiffieHillmanGroup( (String) policyMap.get( "phase1DHGroup" ) );
        try {
            // The lifetimes follow the same rule: an unparsable or missing value is logged and the
            // policy keeps whatever default the setter was never given.
            policy.setPhase1Lifetime( Integer.parseInt( (String) policyMap.get( "phase1Lifetime" ) ) );
        }
        catch ( NumberFormatException nfe ) {
            log.error( "Could not parse " + policyMap.get( "phase1Lifetime" ), nfe );
        }

        policy.setPhase2DiffieHillmanGroup( (String) policyMap.get( "phase2DHGroup" ) );
        try {
            policy.setPhase2Lifetime( Integer.parseInt( (String) policyMap.get( "phase2Lifetime" ) ) );
        }
        catch ( NumberFormatException nfe ) {
            log.error( "Could not parse " + policyMap.get( "phase2Lifetime" ), nfe );
        }
        policy.setProtocol( (String) policyMap.get( "protocol" ) );

        // "type" carries the transport or tunnel mode, under the same key that buildIPSecPolicyMap
        // writes.
        policy.setMode( (String) policyMap.get( "type" ) );
        policy.setStatus( (String) policyMap.get( "status" ) );
        return policy;
    }

    /**
     * Build the IPSec manager policy map from UIs <code>IPSecPolicy</code> object
     * @param policy
     * @return Map of policy parameters
     */
    private Map<String, String> buildIPSecPolicyMap( IPSecPolicy policy ) {
        log.info( "IN -- IPSecPolicyManager.java - buildIPSecPolicyMap(policy) - " );
        Map<String, String> policyMap = new HashMap<String, String>();
        // "assocName" carries the policy name and "policyName" carries the group name, matching
        // how getPolicies reads groups and then association names within them.
        policyMap.put( "assocName", policy.getPolicyName() );
        policyMap.put( "policyName", policy.getPolicyGroupName() );
        policyMap.put( "srcAddr", policy.getSource() );
        // A string that passes the IPv4 check is marked "ip"; anything else, such as a host name,
        // is marked "fqdn".
        if ( Validator.isValidIPv4( policy.getSource() ) ) {
            policyMap.put( "srcType", "ip" );
        }
        else {
            policyMap.put( "srcType", "fqdn" );
        }

        // An "any" port is expressed by leaving the key out of the map, and validatePolicy reads a
        // missing port back as "ipsecpolicy.type.any".
        if(!"ipsecpolicy.type.any".equals( policy.getSourcePort() )){
        	policyMap.put( "srcPort", policy.getSourcePort() );
        }
        
        policyMap.put( "destAddr", policy.getDestination() );
        if ( Validator.isValidIPv4( policy.getDestination() ) ) {
            policyMap.put( "destType", "ip" );
        }
        else {
            policyMap.put( "destType", "fqdn" );
        }

        if(!"ipsecpolicy.type.any".equals( policy.getDestinationPort() )){
        	policyMap.put( "destPort", policy.getDestinationPort() );
        }
        
        // "remotePort" is always written, as the string form of the admin port; for example 8500
        // becomes "8500".
        policyMap.put( "remotePort", String.valueOf( policy.getDestinationAdminPort() ) );

        // Only the sha1 and sha256 keys set "ah", to "hmac_sha1" or "hmac_sha2"; any other hash
        // leaves "ah" out, while "hashAlg" below becomes "not-mapped".
        if ( "ipsecpolicy.algorithm.sha1".equals( policy.getHashAlgorithm() ) ) {
            policyMap.put( "ah", "hmac_sha1" );
        }
        else if ( "ipsecpolicy.algorithm.sha256".equals( policy.getHashAlgorithm() ) ) {
            policyMap.put( "ah", "hmac_sha2" );
        }
        policyMap.put( "esp", getIPSecManagerAlgorithm( policy.getEncapsulatingSecurityPayloadAlgorithm() ) );
        policyMap.put( "encrAlg", getIPSecManagerAlgorithm( policy.getEncryptionAlgorithm() ) );
        policyMap.put( "hashAlg", getIPSecManagerAlgorithm( policy.getHashAlgorithm() ) );
        // Any method other than the certificate key, including null, is sent as "psk" together
        // with the preshared key. With certificates, a "different" peer type is sent as "no" with
        // the certificate name, and any other peer type as "same" with no "destCert".
        if ( "ipsecpolicy.authentication.method.cert".equals( policy.getAuthenticationMethod() ) ) {
            policyMap.put( "authMethod", "cert" );
            if ( "ipsecpolicy.peer.type.different".equals( policy.getPeerType() ) ) {
                policyMap.put( "peerType", "no" );
                policyMap.put( "destCert", policy.getCertificateName() );
            }
            else {
                policyMap.put( "peerType", "same" );
            }
        }
        else {
            policyMap.put( "authMethod", "psk" );
            policyMap.put( "psk", policy.getPresharedKey() );
        }

        // Lifetimes are written as decimal strings and DH groups as bare numbers; for example, the
        // group14 key becomes "14".
        policyMap.put( "phase1DHGroup", getIPSecManagerDHGroup( policy.getPhase1DiffieHillmanGroup() ) );
        policyMap.put( "phase1Lifetime", String.valueOf( policy.getPhase1Lifetime() ) );
        policyMap.put( "phase2DHGroup", getIPSecManagerDHGroup( policy.getPhase2DiffieHillmanGroup() ) );
        policyMap.put( "phase2Lifetime", String.valueOf( policy.getPhase2Lifetime() ) );
        // Only TCP and UDP are written; any other protocol, including the "any" key, leaves
        // "protocol" out of the map.
        if ( "ipsecpolicy.protocol.tcp".equals( policy.getProtocol() ) ) {
            policyMap.put( "protocol", "TCP" );
        }
        else if ( "ipsecpolicy.protocol.udp".equals( policy.getProtocol() ) ) {
            policyMap.put( "protocol", "UDP" );
        }
        // Mode and status default to "tunnel" and "disabled" unless the exact transport or enabled
        // key is given.
        if ( "ipsecpolicy.mode.transport".equals( policy.getMode() ) ) {
            policyMap.put( "type", "transport" );
        }
        else {
            policyMap.put( "type", "tunnel" );
        }
        if ( "ipsecpolicy.status.enabled".equals( policy.getStatus() ) ) {
            policyMap.put( "status", "enabled" );
        }
        else {
            policyMap.put( "status", "disabled" );
        }

        // keep the preshared key out of the log
        Map<String, String> loggedMap = new HashMap<String, String>( policyMap );
        if ( loggedMap.containsKey( "psk" ) ) {
            loggedMap.put( "psk", "****" );
        }
        log.info( "OUT -- IPSecPolicyManager.java - buildIPSecPolicyMap - " + loggedMap );
        return policyMap;
    }

    /**
     * Translate UI encryption algorithm to the IPSec manager one
     * @param algorithm the algorithm display name
     * @return the IPSec manager algorithm name
     */
    private String getIPSecManagerAlgorithm( String algorithm ) {
        // Unrecognised or null input maps to "not-mapped" instead of failing, so an unknown choice
        // reaches the backend as that literal. The method also accepts the hmacsha1 and hmacsha2
        // keys, which none of the static option lists contain.
        String retAlgorithm = "not-mapped";
        if ( "ipsecpolicy.algorithm.3des".equals( algorithm ) ) {
            retAlgorithm = "3des";
        }
        else if ( "ipsecpolicy.algorithm.hmacsha1".equals( algorithm ) ) {
            retAlgorithm = "hmac_sha1";
        }
        else if ( "ipsecpolicy.algorithm.hmacsha2".equals( algorithm ) ) {
            retAlgorithm = "hmac_sha2";
        }
        else if ( "ipsecpolicy.algorithm.sha1".equals( algorithm ) ) {
            retAlgorithm = "sha1";
        }
        else if ( "ipsecpolicy.algorithm.sha256".equals( algorithm ) ) {
            retAlgorithm = "sha256";
        }
        else if ( "ipsecpolicy.algorithm.aes128".equals( algorithm ) ) {
            retAlgorithm = "aes128";
        }
        else if ( "ipsecpolicy.algorithm.aes256".equals( algorithm ) ) {
            retAlgorithm = "aes256";
        }
        log.info( "Algorithm [" + algorithm + "] maps to [" + retAlgorithm + "]" );
        return retAlgorithm;
    }

    /**
     * Translate UI Diffie Hillman group to the IPSec manager one
     * @param dhGroup the DH group display name
     * @return the IPSec manager DH group
     */
    private String getIPSecManagerDHGroup( String dhGroup ) {
        // Maps each group key to its bare number, such as the group5 key to "5"; groups 2 and 5
        // are mapped in both modes even though the FIPS lists omit them, and any other input gives
        // "not-mapped".
        String retDHGroup = "not-mapped";
        if ( "ipsecpolicy.diffiehillman.group2".equals( dhGroup ) ) {
            retDHGroup = "2";
        }
        else if ( "ipsecpolicy.diffiehillman.group5".equals( dhGroup ) ) {
            retDHGroup = "5";
        }
        else if ( "ipsecpolicy.diffiehillman.group14".equals( dhGroup ) ) {
            retDHGroup = "14";
        }
        else if ( "ipsecpolicy.diffiehillman.group15".equals( dhGroup ) ) {
            retDHGroup = "15";
        }
        else if ( "ipsecpolicy.diffiehillman.group16".equals( dhGroup ) ) {
            retDHGroup = "16";
        }
        else if ( "ipsecpolicy.diffiehillman.group17".equals( dhGroup ) ) {
            retDHGroup = "17";
        }
        else if ( "ipsecpolicy.diffiehillman.group18".equals( dhGroup ) ) {
            retDHGroup = "18";
        }
        log.info( "DH group [" + dhGroup + "] maps to [" + retDHGroup + "]" );
        return retDHGroup;
    }
    
    // Reports the value cached at class load; only 1 counts as FIPS, so 0 or the initial -1 gives
    // false.
    public boolean isFipsMode(){

		log.debug("isFipsMode: fips mode returned is "+fipsMode);
		if (fipsMode == 1){
        	return true;
		}else{
        	return false;
		}

    }

    // Both static-block branches put at least one entry in authMethods, so reading index 0 for the
    // log is in range. The shared static array itself is returned, so a caller that changes an
    // entry changes it for every later caller.
    public String[] getAuthMethods(){

		log.debug("Auth methods returned is "+authMethods[0]);
        return authMethods;
	
	}

    public String[] getEncAlgos(){
	
		// encAlgos has three entries in either mode, so index 0 exists for this log line.
		log.debug("Enc methods returned is "+encAlgos[0]);
        return encAlgos;

	}

    public String[] getHashAlgos(){
        // Like the other getters, this returns the shared array filled by the static block rather
        // than a copy.
        return hashAlgos;
    }

    public String[] getEspAlgos(){

        return espAlgos;
    }

    public String[] getPhOneDH(){
		
	// The array holds five groups in FIPS mode and seven otherwise; phaseTwoDH below holds the
	// same list in the same order.
	return phaseOneDH;
	}

    public String[] getPhTwoDH(){
	
	return phaseTwoDH;
	}
	
}
