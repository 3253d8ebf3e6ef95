package com.cisco.vos.platform.api.manager;

/**
 * PlatformMessages holds the message keys used by the platform managers
 * for errors, warnings and information messages.
 */
public class PlatformMessages {
    /**
     * The name of the platform messages property file.
     */
    public static final String MESG_PROP_FILE = "resource.platform-api-messages";
    /**
     * The name of the elements property file.
     */
    public static final String ELEM_PROP_FILE = "resource.platform-api-elements";
    /**
     * Error certificate IO exception.
     */
    protected static final String ERROR_CERTMANAGER_CERT_IOEXCEPTION = "error.certificatemanager.cert.ioexception";
    /**
     * No certificate exists.
     */
    protected static final String ERROR_CERTMANAGER_CERT_NOTDEFINED = "error.certmanager.cert.notdefined";
    /**
     * No CTL exists.
     */
    protected static final String ERROR_CERTMANAGER_CTL_NOTDEFINED = "error.certmanager.ctl.notdefined";
    /**
     * Error parsing CTL.
     */
    protected static final String ERROR_CERTMANAGER_CTL_NOTPARSED = "error.certmanager.ctl.notparsed";
    /**
     * Error: attempt to delete a certificate other than trust.
     */
    protected static final String ERROR_CERTMANAGER_DELETE_TRUSTONLY = "error.certmanager.delete.trustonly";
    /**
     * Error: attempt to import a certificate other than trust.
     */
    protected static final String ERROR_CERTMANAGER_IMPORT_TRUSTONLY = "error.certmanager.import.trustonly";
    /**
     * Error: attempt to regenerate a certificate other than cert.
     */
    protected static final String ERROR_CERTMANAGER_REGENERATE_CERTONLY = "error.certmanager.regenerate.certonly";
    /**
     * Error email address is incorrect.
     */
    protected static final String ERROR_CERTMONITOR_CONFIG_INVALIDEMAIL = "error.certmonitor.config.invalidemail";
    /**
     * IP address for SMTP was not set.
     */
    protected static final String ERROR_CERTMONITOR_CONFIG_NOSMTPSERVER = "error.certmonitor.config.nosmtpserver";
    /**
     * Error certMonitor config file not parsed.
     */
    protected static final String ERROR_CERTMONITOR_CONFIG_NOTPARSED = "error.certmonitor.config.notparsed";
    /**
     * Error certMon config file not updated.
     */
    protected static final String ERROR_CERTMONITOR_CONFIG_NOTUPDATED = "error.certmonitor.config.notupdated";
    /**
     * CLI process failure.
     */
    protected static final String ERROR_CMD_FAILURE = "error.cmd.failure";
    /**
     * Error: call upgrade command from primary node.
     */
    protected static final String ERROR_CMD_PRIMARYNODE = "error.cmd.primarynode";
    /**
     * Error: call upgrade command from secondary node.
     */
    protected static final String ERROR_CMD_SECONDARYNODE = "error.cmd.secondarynode";
    /**
     * Directory is not accessible.
     */
    protected static final String ERROR_DIRECTORY_NOTACCESSIBLE = "error.directory.notaccessible";
    /**
     * File path is not valid.
     */
    protected static final String ERROR_FILE_INVALIDPATH = "error.file.invalidpath";
    /**
     * File is not accessible.
     */
    protected static final String ERROR_FILE_NOTACCESSIBLE = "error.file.notaccessible";
    /**
     * File is not deleted.
     */
    protected static final String ERROR_FILE_NOTDELETED = "error.file.notdeleted";
    /**
     * File is not renamed.
     */
    protected static final String ERROR_FILE_NOTRENAMED = "error.file.notrenamed";
    /**
     * File is not uploaded.
     */
    protected static final String ERROR_FILE_NOTUPLOADED = "error.file.notuploaded";
    /**
     * NPM can not be configured when DHCP is enabled.
     */
    protected static final String ERROR_NETWORKMANAGER_DHCPENABLED = "error.networkmanager.dhcpenbled";
    /**
     * Unable to enable IO throttling.
     */
    protected static final String ERROR_IOTHROTTLING_ENABLE_FAILED = "error.iothrottling.enable.failed";
    /**
     * Unable to disable IO throttling.
     */
    protected static final String ERROR_IOTHROTTLING_DISABLE_FAILED = "error.iothrottling.disable.failed";
    /**
     * Unexpected exception occurred in IPSecManager.
     */
    protected static final String ERROR_IPSECMANAGER_EXCEPTION = "error.ipsecmanager.exception";
    /**
     * IPSec is not supported intra-cluster.
     */
    protected static final String ERROR_IPSECMANAGER_INTRACLUSTER = "error.ipsecmanager.intracluster";
    /**
     * Failed to validate IPSec Connection.
     */
    protected static final String ERROR_IPSECMANAGER_VALIDATEFAILED = "error.ipsecmanager.validatefailed";
    /**
     * Failed to update IPSec Connection.
     */
    protected static final String ERROR_IPSECMANAGER_UPDATEFAILED = "error.ipsecmanager.updatefailed";
    /**
     * Mandatory field is not specified in IPSec association
     */
    protected static final String ERROR_IPSECMANAGERIMPL_MANDATORY = "error.ipsecmanagerimpl.mandatory";
    /**
     * Failed to create ipsec policy.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_CREATEPOLICY = "error.ipsecmanagerimpl.createpolicy";
    /**
     * Failed to delete ipsec policy.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_DELETEPOLICY = "error.ipsecmanagerimpl.deletepolicy";
    /**
     * Failed to enable ipsec policy.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_ENABLEPOLICY = "error.ipsecmanagerimpl.enablepolicy";
    /**
     * Failed to disable ipsec policy.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_DISABLEPOLICY = "error.ipsecmanagerimpl.disablepolicy";
    /**
     * An internal processing error has occurred: {0}
     */
    protected static final String ERROR_IPSECMANAGERIMPL_INTERNAL = "error.ipsecmanagerimpl.internal";
    /**
     * Failed to create ipsec association.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_CREATEASSOCIATION = "error.ipsecmanagerimpl.createassociation";
    /**
     * Failed to delete ipsec association.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_DELETEASSOCIATION = "error.ipsecmanagerimpl.deleteassociation";
    /**
     * Failed to enable ipsec association.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_ENABLEASSOCIATION = "error.ipsecmanagerimpl.enableassociation";
    /**
     * Failed to disable ipsec association.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_DISABLEASSOCIATION = "error.ipsecmanagerimpl.disableassociation";
    /**
     * Failed to get ipsec association.
     */
    protected static final String ERROR_IPSECMANAGERIMPL_GETASSOCIATION = "error.ipsecmanagerimpl.getassociation";
    /**
     * Product not determined.
     */
    protected static final String ERROR_PRODUCT_NOTDETERMINED = "error.product.notdetermined";
    /**
     * Undetermined internal system failure.
     */
    protected static final String ERROR_SYSTEM = "error.system";
    /**
     * The parsing of the system information data returned an error.
     */
    protected static final String ERROR_SYSTEM_PRASING = "error.system.parsing";
    /**
     * Error: time server not added.
     */
    protected static final String ERROR_TIME_CONFIG_NOTADDED = "error.time.config.notadded";
    /**
     * Error: time server was not deleted.
     */
    protected static final String ERROR_TIME_CONFIG_NOTDELETED = "error.time.config.notdeleted";
    /**
     * The NTP server has already been added.
     */
    protected static final String ERROR_TIME_NTP_ALREADY_ADDED = "error.time.ntp.alreadyadded";
    /**
     * That time server is already the operating NTP server.
     */
    protected static final String ERROR_TIME_NTP_ALREADYCLIENT = "error.time.ntp.alreadyclient";
    /**
     * Error: cannot determine the hardware clock.
     */
    protected static final String ERROR_TIME_NTP_HARDWARECLOCK = "error.time.ntp.hwclock";
    /**
     *The computing server is not the specified NTP server.
     */
    protected static final String ERROR_TIME_NTP_LOCALHOST = "error.time.ntp.localhost";
    /**
     * Error: time server was not located.
     */
    protected static final String ERROR_TIME_NTP_NOTLOCATED = "error.time.ntp.notlocated";
    /**
     * There is currently another user upgrading this system.
     */
    protected static final String ERROR_UPGRADE_ANOTHERUSER = "error.upgrade.anotheruser";
    /**
     * Upgrade file(s) not listed in the upgrade process.
     */
    protected static final String ERROR_UPGRADE_FILE_NOTLISTED = "error.upgrade.file.notlisted";
    /**
     * Upgrade file(s) are not ready for install.
     */
    protected static final String ERROR_UPGRADE_FILE_NOTREADY = "error.upgrade.file.notready";
    /**
     * The upgrade is already in progress.
     */
    protected static final String ERROR_UPGRADE_INPROGRESS = "error.upgrade.inprogress";
    /**
     * Using the reboot now option is not allowed for this product.
     */
    protected static final String ERROR_UPGRADE_REBOOTNOTALLOWED = "error.upgrade.rebootnotallowd";
    /**
     * Error getting the upgrade state.
     */
    protected static final String ERROR_UPGRADE_UPGRADESTATE_ERROR = "error.upgrade.upgradestate.error";
    /**
     * Validation field format is invalid message.
     */
    protected static final String ERROR_VALIDATION_INVALID = "error.validation.invalid";
    /**
     * Validation exceeds max length specified.
     */
    protected static final String ERROR_VALIDATION_MAXLENGTH = "error.validation.maxlength";
    /**
     * Validation does not meet min length requirement.
     */
    protected static final String ERROR_VALIDATION_MINLENGTH = "error.validation.minlength";
    /**
     * Validation is not in range of the values.
     */
    protected static final String ERROR_VALIDATION_RANGE = "error.validation.range";
    /**
     * Validation required field message.
     */
    protected static final String ERROR_VALIDATION_REQUIRED = "error.validation.required";
    /**
     * Unable to determine the version of the active partition.
     */
    protected static final String ERROR_VERSION_ACTIVE_NOTAVAILABLE =  "error.version.active.notavailable";
    /**
     * Unable to determine the version of the inactive partition.
     */
    protected static final String ERROR_VERSION_INACTIVE_NOTAVAILABLE = "error.version.inactive.notavailable";
    /**
     * The result could not be determined.
     */
    protected static final String ERROR_UNDETERMINED_RESULT = "error.undetermined.result";
    /**
     * The login warning file is too big.
     */
    protected static final String ERROR_LOGIN_WARN_FILE_TOO_BIG = "error.login.warning.file.too.big";
    /**
     * Error uploading the warning file.
     */
    protected static final String ERROR_UPLOADING_WARN_FILE = "error.uploading.warning.file";
    /**
     *Error: could not read hardware clock.
     */
    protected static final String WARNING_HARDWARE_READING = "warning.hardware.reading";
    /**
     * Warning: TFTP Server had to be restarted.
     */
    protected static final String WARNING_TFTP_RESTART = "warning.tftp.restart";
    /**
     *NTP service not stopped.
     */
    protected static final String WARNING_TIME_NTP_NOTSTOPPED = "warning.time.ntp.notstopped";
    /**
     * Upgrade canceled.
     */
    protected static final String WARNING_UPGRADE_CANCELED = "warning.upgrade.canceled";
    /**
     * Warning about the ESSU timestamp of the upgrade.
     */
    protected static final String WARNING_UPGRADE_ESSUTIMESTAMP = "warning.upgrade.essutimestamp";
    /**
     * No upgrades are available.
     */
    protected static final String WARNING_UPGRADE_NOUPGRADES = "warning.upgrade.noupgrades";
    /**
     * Unable to start Upgrade process.
     */
    protected static final String WARNING_UPGRADE_NOPROCESS = "warning.upgrade.noprocess";
    /**
     * Upgrade messages could not be displayed.
     */
    protected static final String WARNING_UPGRADE_MESSAGES_NOTDISPLAYED = "warning.upgrade.messages.notdisplayed";
    /**
     * Upgrade not canceled.
     */
    protected static final String WARNING_UPGRADE_NOTCANCELLED = "warning.upgrade.notcancelled";
    /**
     * You must restart your systems to install upgrades
     */
    protected static final String WARNING_UPGRADE_REBOOTREQUIRED = "warning.upgrade.rebootrequired";
    /**
     * Warning: If media was used for this upgrade, remove it now.
     */
    protected static final String WARNING_UPGRADE_REMOVEMEDIA = "warning.upgrade.removemedia";
    /**
     * The upgrade state was not persisted.
     */
    protected static final String WARNING_UPGRADE_STATE_NOTPERSISTED = "warning.upgrade.state.notpersisted";
    /**
     * Additional CSR information.
     */
    protected static final String INFO_CERTMANAGER_CSR_ADDITIONALINFO = "info.certmanager.ctl.additionalinfo";
    /**
     * Information that there are no active remote accounts.
     */
    protected static final String INFO_REMOTE_ACCOUNT_NOACCOUNT = "info.remoteaccount.noaccount";
    /**
     * Informational that the system is rebooting.
     */
    protected static final String INFO_UPGRADE_REBOOTING = "info.upgrade.rebooting";
    /**
     * A reboot is required for the upgrade.
     */
    protected static final String INFO_UPGRADE_REBOOTREQUIRED = "info.upgrade.rebootrequired";
    protected static final String INFO_UPGRADE_SWITCHREQUIRED = "info.upgrade.switchrequired";

    public static final String ERROR_IPV6_ALREADY_ENABLED = "error.ipv6.already.enabled";
    public static final String ERROR_IPV6_ALREADY_DISABLED = "error.ipv6.already.disabled";
    public static final String ERROR_IPV6_DHCP_ALREADY_ENABLED = "error.ipv6.dhcp.already.enabled";
    public static final String ERROR_IPV6_DHCP_ALREADY_DISABLED = "error.ipv6.dhcp.already.disabled";
    public static final String ERROR_IPV6_INVALID_ACTION = "error.ipv6.invalid.action";
    public static final String ERROR_IPV6_CANNOT_ENABLE_FOR_PRODUCT = "error.ipv6.cannot.enable.for.product";
    public static final String ERROR_IPV6_NO_PRODUCT_INFO = "error.ipv6.cannot.no.product.info";
    public static final String ERROR_IPV6_NFT_ENABLED = "error.ipv6.NFT.enabled";
    public static final String ERROR_IPV6_INTERNAL_ERROR = "error.ipv6.internal.error";
    public static final String ERROR_IPV6_SERVER_RESTART_PROBLEM = "error.ipv6.server.not.restarted";
    public static final String ERROR_IPV6_NOT_ENABLED = "error.ipv6.not.enabled";
    public static final String ERROR_IPV6_NOT_DISABLED = "error.ipv6.not.disabled";
    public static final String ERROR_IPV6_ENABLE_DHCP_FAIL_IPV6_DISABLED = "error.ipv6.enable.dhcp.fail.ipv6.disabled";
    public static final String ERROR_IPV6_INVALID_IP_ADDRESS = "error.ipv6.invalid.ip.address";
    public static final String ERROR_IPV6_CANNOT_GET_IP_ADDRESS = "error.ipv6.cannot.get.ip.address";
    public static final String ERROR_IPV6_INVALID_IP_MASK = "error.ipv6.invalid.ip.mask";
    public static final String ERROR_IPV6_INVALID_IP_ADDRESS_NOT_UNIQUE = "error.ipv6.ip.address.not.unique";
}
