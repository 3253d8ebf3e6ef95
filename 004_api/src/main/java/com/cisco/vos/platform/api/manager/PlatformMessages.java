package com.cisco.vos.platform.api.manager;

/**
 * This class holds the the constants that define the keys used to select
 * the localized message string used to compose the text of a message displayed
 * to the user in the context of a HTTP request.
 */
public class PlatformMessages {
	
    /** Resource id for the message properties file. */
    public static final String MESG_PROP_FILE = "resource.platform-api-messages";
    
    /** Resource id for the message properties file for elements. */
    public static final String ELEM_PROP_FILE = "resource.platform-api-elements";    

    /** Key for the bulk certificate error message. */
    public static final String BULK_CERT_ERROR = "error.bulk.cert.error";
    
    /** Key for problems with the certificate file importation. */
    public static final String ERROR_CERTMANAGER_CERT_IOEXCEPTION = "error.certificatemanager.cert.ioexception";    
    
    /** Key upload a valid certificate. */
    public static final String ERROR_CERTMANAGER_CERT_NOTDEFINED = "error.certmanager.cert.notdefined";    
    
    /** Key to upload a valid CTL file. */
    public static final String ERROR_CERTMANAGER_CTL_NOTDEFINED = "error.certmanager.ctl.notdefined";   

    /** Key to indicate that the CTL file could not be parsed. */
    public static final String ERROR_CERTMANAGER_CTL_NOTPARSED = "error.certmanager.ctl.notparsed";   
    
	/** Key for deleting a trust-only certificate. */
	public static final String ERROR_CERTMANAGER_DELETE_TRUSTONLY = "error.certmanager.delete.trustonly";
	
    /** Key for importing a trust-only certificate. */
    public static final String ERROR_CERTMANAGER_IMPORT_TRUSTONLY = "error.certmanager.import.trustonly";    
   
    /** Key for regenerating certificate. */
    public static final String ERROR_CERTMANAGER_REGENERATE_CERTONLY = "error.certmanager.regenerate.certonly";    
    
    /** Key for invalid email to send notification. **/
    public static final String ERROR_CERTMONITOR_CONFIG_INVALIDEMAIL = "error.certmonitor.config.invalidemail";    
    
    /** Key for enable when no SMTP host configured. **/
    public static final String ERROR_CERTMONITOR_CONFIG_NOSMTPSERVER = "error.certmonitor.config.nosmtpserver";    
    
    /** Key for certificate monitor configuration that could not be parsed. **/
    public static final String ERROR_CERTMONITOR_CONFIG_NOTPARSED = "error.certmonitor.config.notparsed";    
    
    /** Key for not updated certificate monitor configuration. **/
    public static final String ERROR_CERTMONITOR_CONFIG_NOTUPDATED = "error.certmonitor.config.notupdated";      
    
    /** Key for certificate revocation configuration that could not be parsed. **/
    public static final String ERROR_CERTREVOCATION_CONFIG_NOTPARSED = "error.certrevocation.config.notparsed";    
    
    /** Key for not updated certificate revocation configuration. **/
    public static final String ERROR_CERTREVOCATION_CONFIG_NOTUPDATED = "error.certrevocation.config.notupdated";  	

	/** Key to local process manager command failure.  */
	public static final String ERROR_CMD_FAILURE = "error.cmd.failure";

	/** Key to execute the command in the corresponding node. */
	public static final String ERROR_CMD_PRIMARYNODE = "error.cmd.primarynode";

	/** Key to execute the action in the primary node. */
	public static final String ERROR_CMD_SECONDARYNODE = "error.cmd.secondarynode";

	/** Key to indicate directory is not accessible. */
	public static final String ERROR_DIRECTORY_NOTACCESSIBLE = "error.directory.notaccessible";

	/** Key to indicate problem with file path. */
	public static final String ERROR_FILE_INVALIDPATH = "error.file.invalidpath";
    
	/** Key to indicate file is not accessible. */
	public static final String ERROR_FILE_NOTACCESSIBLE = "error.file.notaccessible";
    
	/** Key to indicate file has not been deleted. */
	public static final String ERROR_FILE_NOTDELETED = "error.file.notdeleted";

    /** Key to indicate file is not renamed. */	
	public static final String ERROR_FILE_NOTRENAMED = "error.file.notrenamed";

	/** Key to indicate that the file upload has not been successful. */	
	public static final String ERROR_FILE_NOTUPLOADED = "error.file.notuploaded";	

	/** Key to indicate that the DHCP is enabled when it should not. **/
	public static final String ERROR_NETWORKMANAGER_DHCPENABLED = "error.networkmanager.dhcpenbled";

	/** Key for the Storage Device Mount Error Message.*/
	public static final String ERROR_STORAGEDEVICE_MOUNTFAILED = "storagedevice.mountfailed";
	
    /** Key for the Storage Device unmount Error Message.*/
    public static final String ERROR_STORAGEDEVICE_UNMOUNTFAILED = "storagedevice.unmountfailed";
    
    /** Key for the Storage Device File System Type Not Available Message.*/
    public static final String ERROR_STORAGEDEVICE_CLASS_NOTAVAILABLE = "storagedevice.class.notavailable"; 
    
    /** Key for the Storage Device Vendor Not Available Message.*/
    public static final String ERROR_STORAGEDEVICE_VENDOR_NOTAVAILABLE = "storagedevice.vendor.notavailable";     
    
    /** Key for the Storage Device Maximum Size Not Available Message.*/
    public static final String ERROR_STORAGEDEVICE_MAXSIZE_NOTAVAILABLE = "storagedevice.maxsize.notavailable";    
    
    /** Key for the Storage Device Used Space Not Available Message.*/
    public static final String ERROR_STORAGEDEVICE_SPACE_NOTAVAILABLE = "storagedevice.space.notavailable";
    
    /** Key for the Storage Device Writable State Not Available Message.*/
    public static final String ERROR_STORAGEDEVICE_WRITABLE_NOTAVAILABLE = "storagedevice.writable.notavailable";
    	
	/** Key indicating IO Throttling can not be enabled. */
	public static final String ERROR_IOTHROTTLING_ENABLE_FAILED = "error.iothrottling.enable.failed";	
	
	/** Key indicating IO Throttling can not be disabled. */
	public static final String ERROR_IOTHROTTLING_DISABLE_FAILED = "error.iothrottling.disable.failed";		
	
	/*-- Errors used in IPSecManagerImpl */
	
	/** Key corresponding to any Runtime error occurred during IPSec mgmt */
	public static final String ERROR_IPSECMANAGER_EXCEPTION="error.ipsecmanager.exception";
	
	/** Key for an intra-cluster IPSec error */
	public static final String ERROR_IPSECMANAGER_INTRACLUSTER="error.ipsecmanager.intracluster";
	
	/** Key for a failed IPSec validation */
	public static final String ERROR_IPSECMANAGER_VALIDATEFAILED="error.ipsecmanager.validatefailed";
	
	/** Key for a failed IPSec update */
	public static final String ERROR_IPSECMANAGER_UPDATEFAILED="error.ipsecmanager.updatefailed";
	
	
	
	/** Key for the IPSec Crud operation failed - Mandatory parameters are missing            */
	public static final String ERROR_IPSECMANAGERIMPL_MANDATORY="error.ipsecmanagerimpl.mandatory";
	
	/** Key for the IPSec Crud operation failed - Error creating Host Host/Host IPSec Policy   */
	public static final String ERROR_IPSECMANAGERIMPL_CREATEPOLICY="error.ipsecmanagerimpl.createpolicy";
	
	/** Key for the IPSec Crud operation failed - Error deleting Host Host/Host IPSec Policy   */	
	public static final String ERROR_IPSECMANAGERIMPL_DELETEPOLICY="error.ipsecmanagerimpl.deletepolicy";
	
	/** Key for the IPSec Crud operation failed - Error enabling Host Host/Host IPSec Policy   */	
	public static final String ERROR_IPSECMANAGERIMPL_ENABLEPOLICY="error.ipsecmanagerimpl.enablepolicy";
	
	/** Key for the IPSec Crud operation failed - Error disabling Host Host/Host IPSec Policy   */	
	public static final String ERROR_IPSECMANAGERIMPL_DISABLEPOLICY="error.ipsecmanagerimpl.disablepolicy";	
		
	/** Key for the IPSec Crud operation failed - Internal Error	                             */
	public static final String ERROR_IPSECMANAGERIMPL_INTERNAL="error.ipsecmanagerimpl.internal";
	
	/** Key for the IPSec Crud operation failed - Failed to create association                  */
	public static final String ERROR_IPSECMANAGERIMPL_CREATEASSOCIATION=
		"error.ipsecmanagerimpl.createassociation";
	
	/** Key for the IPSec Crud operation failed - Failed to delete association                 */
	public static final String ERROR_IPSECMANAGERIMPL_DELETEASSOCIATION=
		"error.ipsecmanagerimpl.deleteassociation";	
	
	/** Key for the IPSec Crud operation failed - Failed to enable association                 */
	public static final String ERROR_IPSECMANAGERIMPL_ENABLEASSOCIATION=
		"error.ipsecmanagerimpl.enableassociation";	
	
	/** Key for the IPSec Crud operation failed - Failed to disable association                 */
	public static final String ERROR_IPSECMANAGERIMPL_DISABLEASSOCIATION=
		"error.ipsecmanagerimpl.disableassociation";
	
	/** Key for the IPSec Crud operation failed - Failed to retrieve  association               */
	public static final String ERROR_IPSECMANAGERIMPL_GETASSOCIATION=
		"error.ipsecmanagerimpl.getassociation";			
		
	
	/** Key used to report that IPV6 is already enabled. */
	public static final String ERROR_IPV6_ALREADY_ENABLED="error.ipv6.already.enabled";    
	
	/** Key used to report that IPV6 is already disabled. */
	public static final String ERROR_IPV6_ALREADY_DISABLED="error.ipv6.already.disabled";
	
	/** Key used to report that DHCP for IPV6 is already enabled. */
	public static final String ERROR_IPV6_DHCP_ALREADY_ENABLED="error.ipv6.dhcp.already.enabled";   
	
	/** Key used to report that DHCP for IPV6 is already disabled. */
	public static final String ERROR_IPV6_DHCP_ALREADY_DISABLED="error.ipv6.dhcp.already.disabled";	 
	
	/** Key used to report an invalid IPV6 action. */
	public static final String ERROR_IPV6_INVALID_ACTION="error.ipv6.invalid.action";	
	
	/** Key used to report that IPV6 cannot be enabled for the product. */
	public static final String ERROR_IPV6_CANNOT_ENABLE_FOR_PRODUCT="error.ipv6.cannot.enable.for.product";
	
	/** Key used to report that no product information is available for the IPV6 operation. */
	public static final String ERROR_IPV6_NO_PRODUCT_INFO="error.ipv6.cannot.no.product.info";	
	
	/** Key used to report an error when an operation is requested with IPV6 enabled for the active NFT version*/
	public static final String ERROR_IPV6_NFT_ENABLED="error.ipv6.NFT.enabled";
	
	/** Key used to report on an internal error in the IPV6 operation.*/	
	public static final String ERROR_IPV6_INTERNAL_ERROR="error.ipv6.internal.error";
	
	/** Key used to report a problem with the server restart IPV6 operation when IPV6 gets enabled. */	
	public static final String ERROR_IPV6_SERVER_RESTART_PROBLEM="error.ipv6.server.not.restarted";
	
	/** This key reports an error with IPV6 that should be enabled to perform the operation. */
	public static final String ERROR_IPV6_NOT_ENABLED = "error.ipv6.not.enabled";
	
	/** This key reports an error with IPV6 that should be disabled to perform the operation. */
	public static final String ERROR_IPV6_NOT_DISABLED = "error.ipv6.not.disabled";
	
	/** This key reports an error when trying to enable DHCP for IPV6 when IPV6 na disabled
	 * on the server. */
	public static final String ERROR_IPV6_ENABLE_DHCP_FAIL_IPV6_DISABLED = "error.ipv6.enable.dhcp.fail.ipv6.disabled";
	
	/** This key reports an invalid IPV6 address. */
	public static final String ERROR_IPV6_INVALID_IP_ADDRESS = "error.ipv6.invalid.ip.address";
	
	/** This key reports an error when getting IPV6 addresses. */
	public static final String ERROR_IPV6_CANNOT_GET_IP_ADDRESS = "error.ipv6.cannot.get.ip.address";
	
	/** This key reports an invalid IPV6 mask. */
	public static final String ERROR_IPV6_INVALID_IP_MASK = "error.ipv6.invalid.ip.mask";
	
	/** This key reports an IPV6 address that is not unique. */
	public static final String ERROR_IPV6_INVALID_IP_ADDRESS_NOT_UNIQUE = "error.ipv6.ip.address.not.unique";
	
	/** Key for the partition full error.*/
	public static final String ERROR_PARTITION_FULL = "error.partition.full";

	/** It was not possible to determine the product installed */
    public static final String ERROR_PRODUCT_NOTDETERMINED="error.product.notdetermined";
    
	/** Key to retrieve system information.  */
	public static final String ERROR_SYSTEM = "error.system";
	
	/** Key to parse system information.  */
	public static final String ERROR_SYSTEM_PRASING = "error.system.parsing";
	
	/** Key to indicate that the time configuration has not been succesfully added. **/
	public static final String ERROR_TIME_CONFIG_NOTADDED = "error.time.config.notadded";

	/** Key to indicate that the time configuration has not been succesfully deleted. **/
	public static final String ERROR_TIME_CONFIG_NOTDELETED = "error.time.config.notdeleted";
	
	/** Key to indicate that the NTP server is already on the list. **/
	public static final String ERROR_TIME_NTP_ALREADY_ADDED = "error.time.ntp.alreadyadded";

	/** Key to indicate that is not possible to convert this node to a NTP client. **/
	public static final String ERROR_TIME_NTP_ALREADYCLIENT = "error.time.ntp.alreadyclient";
	
	/** Key to indicate that is not possible to disable the NTP if the hardware clock
	 * is set to Local Time. */
	public static final String ERROR_TIME_NTP_HARDWARECLOCK = "error.time.ntp.hwclock";

	/** Key to indicate that this is the last available NTP server. **/
	public static final String ERROR_TIME_NTP_LASTSERVER = "error.time.ntp.lastserver";

	/** Key to indicate that a loop back address is specified as a NTP reference host. **/
	public static final String ERROR_TIME_NTP_LOCALHOST = "error.time.ntp.localhost";

	/** Key to indicate that the NTP server has not been located. **/
	public static final String ERROR_TIME_NTP_NOTLOCATED = "error.time.ntp.notlocated";
	
	/** Key to indicate that the set time zone operation failed */
	public static final String ERROR_TIME_SETTIMEZONE_FAILED="error.time.settimezone.failed";

	/** Key to indicate that the other user is running an upgrade. **/
	public static final String ERROR_UPGRADE_ANOTHERUSER = "error.upgrade.anotheruser";

	/** Key to indicate that is is not possible to cancel an upgrade that it has been completed. **/
	public static final String ERROR_UPGRADE_CANCEL_COP = "error.upgrade.cancel.cop";

	/** Key to indicate that the specified file is not on the list. **/
	public static final String ERROR_UPGRADE_FILE_NOTLISTED = "error.upgrade.file.notlisted";

	/** Key to indicate that there is no selected file or it is not ready. **/
	public static final String ERROR_UPGRADE_FILE_NOTREADY = "error.upgrade.file.notready";

	/** Key to indicate that an upgrade is already in progress. **/
	public static final String ERROR_UPGRADE_INPROGRESS = "error.upgrade.inprogress";

	/** Key to indicate that is is not possible to upgrade the process because is not in the
	 * corrected state to start a new one. **/
	public static final String ERROR_UPGRADE_NOPROCESS = "error.upgrade.noprocess";

	/** Key to indicate that a reboot not allowed. **/
	public static final String ERROR_UPGRADE_REBOOTNOTALLOWED = "error.upgrade.rebootnotallowd";

	/** Key to indicate that there is no upgrade step to execute. **/
	public static final String ERROR_UPGRADE_UPGRADESTATE_ERROR = "error.upgrade.upgradestate.error";	
	
	/** Key to indicate that the filter type it is not correct. **/
	public static final String ERROR_UPGRADE_FILTER_ERROR = "error.upgrade.filter.error";	
	
	/** Key to indicate that an upgrade is in progress. */
	public static final String ERROR_UPGRADE_PROGRESS = "error.upgrade.progress";	
	
	/** Key to indicate that the input validation has not been succesful. **/
	public static final String ERROR_VALIDATION_INVALID = "error.validation.invalid";
	
	/** Key to indicate that the input string exceeds the defined length. **/
	public static final String ERROR_VALIDATION_MAXLENGTH = "error.validation.maxlength";
	
	/** Key to indicate that the input string does not reach the minimum length. **/
	public static final String ERROR_VALIDATION_MINLENGTH = "error.validation.minlength";
	
	/** Key to indicate that the input value is not in the correct range. **/
	public static final String ERROR_VALIDATION_RANGE = "error.validation.range";

	/** Key to indicate that a required value is missing. **/
	public static final String ERROR_VALIDATION_REQUIRED = "error.validation.required";
	
	/** Key to indicate that the value entered is not of the correct type. **/
	public static final String ERROR_VALIDATION_MUSTBE = "error.validation.mustbe";
	
	/** Key to indicate that the platform active version is not available. **/
	public static final String ERROR_VERSION_ACTIVE_NOTAVAILABLE= "error.version.active.notavailable";

	/** Key to indicate that the platform inactive version is not available. **/
	public static final String ERROR_VERSION_INACTIVE_NOTAVAILABLE= "error.version.inactive.notavailable";
	
	/** Key to indicate no result can be determined. */
	public static final String ERROR_UNDETERMINED_RESULT = "error.undetermined.result";
	
	/** Key to indicate that the login warning file is too big. **/
	public static final String ERROR_LOGIN_WARN_FILE_TOO_BIG="error.login.warning.file.too.big";

	/** Key to indicate that the login warning file could not be uploaded. **/
	public static final String ERROR_UPLOADING_WARN_FILE="error.uploading.warning.file";
	
	/** Key to indicate the XML file was not updated **/
	public static final String ERROR_XML_UPDATE="error.xml.update";
	
	/** Key to indicate that the file has not been copied. */	
	public static final String ERROR_FILE_NOTCOPIED = "error.file.notcopied";
	
	/** Key to indicate that the health alert can not be set */
	public static final String ERROR_SET_HEALTH_ALERT="error.healthalert.set.failed";
	
	/** Key to indicate that the loopback could not be set */
	public static final String ERROR_SET_LOOPBACK = "error.set.loopback.failed";
	
	/** Key to indicate that the loopback could not be retrieved */
	public static final String ERROR_GET_LOOPBACK = "error.get.loopback.failed";
	
	/** Key to set logLevel */
	public static final String ERROR_SET_LOGLEVEL = "error.set.loglevel";	
	
	/** Key to report network manager errors when setting network params*/
	public static final String ERROR_NETWORKMANAGER_SET_NETWORKINFO="error.networkmanager.set.networkinfo";
	
	/** Key to report errors when an operation fails creating a diagnostic configuration file*/
	public static final String ERROR_DIAGNOSTIC_CONFIG_CREATION="error.diagnostic.config.creation";
	
	/** Key to report errors when an operation fails creating a network configuration file*/
	public static final String ERROR_NETWORK_CONFIG_CREATION="error.network.config.creation";
	
	/** The network was not started correctly after changing the network parameters */ 
	public static final String ERROR_NETWORK_NOT_RESTARTED="error.network.not.restarted";	
	
	/** Key to report errors while setting hardware thresholds */
	public static final String ERROR_HARDWARE_THRESHOLD="error.hardware.threshold";
	
	/** Key to report that we are running in headless mode */
	public static final String ERROR_SERVER_HEADLESS="error.server.headless";
	
	/** Key to report that a partition is not aligned */
	public static final String ERROR_DISKS_ALIGNED="error.disks.aligned";
	
	/**
	 * Error message to report that collecting logs is in progress
	 */
	public static final String ERROR_LOG_COLLECTION_PROGRESS = "error.log.collection.progress";
	
    /** Key related with hardware reading information. */
    public static final String WARNING_HARDWARE_READING = "warning.hardware.reading";

    /** Key related with the lack of optical drive. */
    public static final String WARNING_HARDWARE_OPTICALDRIVE_NOTFOUND = "warning.hardware.opticaldrive.notfound";

    /** Key related with the lack of an USB port. */
    public static final String WARNING_HARDWARE_USB_NOTFOUND = "warning.hardware.usb.notfound";

    /** Key related with the lack of mount points. */
    public static final String WARNING_HARDWARE_NOMOUNTPOINTS = "warning.hardware.nomountpoints";

	/** Key for the TFTP server restart warning. **/
	public static final String WARNING_TFTP_RESTART = "warning.tftp.restart";	
	
	/** Key to indicate that the NTP could not be stopped. **/
	public static final String WARNING_TIME_NTP_NOTSTOPPED = "warning.time.ntp.notstopped";	

	/** Key to indicate that an upgrade has been canceled. **/
	public static final String WARNING_UPGRADE_CANCELED = "warning.upgrade.canceled";

	/** Key to indicate that an upgrade has been canceled. **/
	public static final String ERROR_UPGRADE_CANCELED = "error.upgrade.canceled";

	/** Key to indicate that the ESSU can not verify the timestamp due to time skew. **/
	public static final String WARNING_UPGRADE_ESSUTIMESTAMP = "warning.upgrade.essutimestamp";
	
	/** Key to indicate that the local path on the server does not contain a COP file. **/
	public static final String WARNING_UPGRADE_NOUPGRADES = "warning.upgrade.noupgrades";	
	
	/** Key to indicate that no upgrade file was found. **/
	public static final String WARNING_UPGRADE_NOUPGRADES_IMP = "warning.upgrade.noupgrades.imp";		
	
	/** Key to indicate that the messages has not been displayed. **/
	public static final String WARNING_UPGRADE_MESSAGES_NOTDISPLAYED = "warning.upgrade.messages.notdisplayed";	

	/** Key to indicate that this upgrade can not be cancelled. **/
	public static final String WARNING_UPGRADE_NOTCANCELLED = "warning.upgrade.notcancelled";

	/** Key to indicate that a reboot is required after the upgrade. **/
	public static final String WARNING_UPGRADE_REBOOTREQUIRED = "warning.upgrade.rebootrequired";

	/** Key to indicate that the removal of the installation media on the installation reboot. **/
	public static final String WARNING_UPGRADE_REMOVEMEDIA = "warning.upgrade.removemedia";
	
	/** Key to indicate that this upgrade state was not persisted. **/
	public static final String WARNING_UPGRADE_STATE_NOTPERSISTED = "warning.upgrade.state.notpersisted";

	/** Key for additional CSR information. **/
	public static final String INFO_CERTMANAGER_CSR_ADDITIONALINFO = "info.certmanager.ctl.additionalinfo";

	/** Key to indicate that no remote account exists yet.*/
	public static final String INFO_REMOTE_ACCOUNT_NOACCOUNT = "info.remoteaccount.noaccount";	
	
	/** Key to indicate that the system is rebooting when the delayed restart is enabled. */
	public static final String INFO_UPGRADE_REBOOTING = "info.upgrade.rebooting";	

	/** Key to indicate that the system is ready to reboot/restart. */
	public static final String INFO_UPGRADE_REBOOTREQUIRED = "info.upgrade.rebootrequired";	

	/** Key to indicate that the system is ready to switch versions. */
	public static final String INFO_UPGRADE_SWITCHREQUIRED = "info.upgrade.switchrequired";	

	/** Key to indicate that failure to unset domain name*/
	public static final String ERROR_FAILURE_UNSETTING_DOMAINNAME = "error.unset.domainname.failed";
	
	/** Key to indicate that failure to unset domain name since no domain */
	public static final String ERROR_UNSETTING_DOMAINNAME_NODOMAIN = "error.unset.domainname.failed.nodomain";
	
	/** Key to indicate that failure to delete dns server since the IP address is invalid */
	public static final String ERROR_DELETE_DNS_SERVER_INVALID_IP = "error.delete.dns.invalid.ipv4.address";
	
	/** Key to indicate that failure to delete DNS server since the server is not a configured dns server */
	public static final String ERROR_DELETE_DNS_SERVER_NOT_CONFIGURED = "error.delete.dns.not.dns.server";
	
}
