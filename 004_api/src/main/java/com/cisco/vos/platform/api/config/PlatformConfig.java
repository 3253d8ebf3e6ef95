package com.cisco.vos.platform.api.config;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * PlatformConfig provides access to the configuration in platformConfig.xml.
 * To parse the XML, PlatformConfig uses DomHelper with platformConfig.xml in
 * /usr/local/platform/conf/ or c:\Cisco\platform\conf on Windows.
 */
public class PlatformConfig extends DomHelper
{
    private static Log log = LogFactory.getLog( PlatformConfig.class );

    // reentrant read-write lock for concurrent reading and exclusive writing
    protected final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    // full path name to platformConfig.xml; initially set to the "active" version based on OS
    private static String ACTIVE_PLATFORM_CONFIG;

    // full path name to "inactive" platformConfig.xml in the case of a dual hard disk/partition system
    private static final String INACTIVE_PLATFORM_CONFIG = "/partB/usr/local/platform/conf/platformConfig.xml";

    // XML elements and attributes within platformConfig.xml
    private static final String LOCAL_HOST_NAME      = "LocalHostName";
    /**
     * Only the element with this exact name is read, so a host with several adapters reports just
     * this entry.
     */
    private static final String LOCAL_HOST_ADDRESS   = "LocalHostIP0";
    private static final String FIRST_NODE           = "CcmFirstNode";
    private static final String PRIMARY_DB_HOST      = "CcmDBHost";
    private static final String PRIMARY_DB_ADDRESS   = "CcmDBIpAddr";
    private static final String PRIMARY_IPSEC_HOST   = "IPSecMasterHost";
    private static final String PRIMARY_IPSEC_ADDRESS= "IPSecMasterIpAddr";
    private static final String PRIMARY_NTP_HOST     = "NTPServerHost";
    private static final String PRIMARY_NTP_ADDRESS= "NTPServerIpAddr";
    private static final String NTP_SERVER         = "NtpServer";
    private static final String ES_SU_TIMESTAMP      = "ESSUTimestamp";
    private static final String INSTALL_ADMIN        = "LocalHostAdminName";
    private static final String POST_INSTALL_ADMIN   = "AdminAccount";
    private static final String SMTP_HOSTNAME        = "SMTPHostName";
    private static final String EMAIL_NOTIFIER       = "EmailNotifier";

    /**
     * Most settings share one layout: an element holding a ParamNameText label and a ParamValue
     * child with the value. The getters read only the ParamValue.
     */
    private static final String PARAM_NAME_TEXT      = "ParamNameText";
    private static final String PARAM_VALUE          = "ParamValue";
    /**
     * SmtpServer and DestAddress are children of EmailNotifier. They take the place of the usual
     * ParamValue there.
     */
    private static final String SMTP_SERVER          = "SmtpServer";
    private static final String DEST_ADDR            = "DestAddress";
    private static final String PARAM_DEFAULT_VALUE  = "ParamDefaultValue";
    private static final String PRIVILEGE            = "Privilege";

    private static final String DEPLOYMENT_MODE      = "ProductDeploymentMode";
    private static final String DEPLOYMENT_PRODUCT   = "ProductDeployment";

    private static final String SFTP_ENCRYPTED_PWD   = "SftpPwCrypt";

    // allowed product deployment mode values
    public static final String DEPLOYMENT_MODE_ENTERPRISE= "Enterprise";
    public static final String DEPLOYMENT_MODE_HCS       = "HCS";
    public static final String DEPLOYMENT_MODE_HCSLE     = "HCS-LE";
    /**
     * The file path is chosen once, when the class loads. os.name is lowercased first, so the
     * Windows names match in any case; any OS name that matches none of them uses the Unix path.
     */
    static
    {
        String osName = System.getProperty( "os.name" ).toLowerCase();
        if ( osName.indexOf( "nt" ) > -1 || osName.indexOf( "windows 2000" ) > -1 ||
             osName.indexOf( "windows xp" ) > -1 || osName.indexOf( "windows 2003" ) > -1 )
        {
            ACTIVE_PLATFORM_CONFIG= "C:\\Cisco\\platform\\conf\\platformConfig.xml";
        }
        else
        {
            ACTIVE_PLATFORM_CONFIG = "/usr/local/platform/conf/platformConfig.xml";
        }
    }

    /**
     * Determines whether or not this host is the primary in a cluster.  It checks for a value of
     * "yes" for the CcmFirstNode element within platformConfig.xml.
     * 
     * @return boolean <code>true</code> if this host is the primary in a cluster.
     */
    public static boolean isPrimaryNode()
    {
        log.info("checking primary node status");
        try
        {
        	// The read lock lets many readers parse the file together while no setter holds the
        	// write lock. The lock is static and local to this JVM, so it orders callers of this
        	// class in this process only. ProductCapability declares its own lock, so the two
        	// classes never block each other.
        	lock.readLock().lock();
            // The match is exact and case-sensitive. "Yes", any other value, or an absent element
            // all give false.
            return "yes".equals(
                getFirstSubElementValue(FIRST_NODE, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG)));
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the IP address of the primary database server.
     * 
     * @return <code>String</code> The IP address of the primary database, or an empty string if not set
     */
    public static String getPrimaryDatabaseAddress()
    {
        log.info("getting IP address of the primary database");
        try
        {
        	lock.readLock().lock();
            String s = getFirstSubElementValue(PRIMARY_DB_ADDRESS, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG) );
            // A null lookup becomes an empty string, and the other getters do the same. Callers
            // therefore cannot tell an absent setting from an empty one.
            return (s == null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the hostname of the primary database server.
     * 
     * @return <code>String</code> The hostname of the primary database, or an empty string if not set
     */
    public static String getPrimaryDatabaseHostname()
    {
        log.info("getting IP address of the primary database");
        try
        {
        	lock.readLock().lock();
            String s = getFirstSubElementValue(PRIMARY_DB_HOST, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG) );
            return (s == null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the "active" ES/SU timestamp value.  An "inactive" value is kept in the platformConfig.xml
     * of the second partition of a dual hard disk/partition system.
     * 
     * @return <code>String</code> The active ES/SU timestamp value
     */
    public static String getESSUTimestamp()
    {
        log.info("getting ES/SU timestamp");
        try
        {
        	lock.readLock().lock();
            // ESSUTimestamp keeps its value as the element's own text, not in a ParamValue child.
            String s = getElementValue( getFirstElement( ES_SU_TIMESTAMP, getDoc( ACTIVE_PLATFORM_CONFIG ) ) );
            return (s == null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the SMTP hostname configured for this node.
     * 
     * @return The hostname of the SMTP service, or an empty string if not set
     */
    public static String getSmtpHostname()
    {
        log.info("getting SMTP hostname");
        try
        {
        	lock.readLock().lock();
            String s = getFirstSubElementValue(SMTP_HOSTNAME, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));
            return (s == null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the hostname of this host from the active platformConfig.xml.
     * 
     * @return The hostname of this host.
     */
    public static String getLocalHostname()
    {
        // The overload that takes a file name lets callers read another copy, such as the inactive
        // partition's file, under the same lock.
        return getLocalHostname(ACTIVE_PLATFORM_CONFIG);
    }

    /**
     * Returns the hostname of this host from the given configuration file.
     * 
     * @param filename - [String] The full path of the configuration file
     * @return The hostname of this host.
     */
    public static String getLocalHostname(String filename)
    {
        log.info("getting local hostname");
        try
        {
        	// One lock guards whichever file is named here, not just the active one.
        	lock.readLock().lock();
            String s= getFirstSubElementValue(LOCAL_HOST_NAME, PARAM_VALUE, getDoc(filename));
            return (s== null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the IP address of this host.  The system may have multiple network adapters, but the first one found
     * will provide the host's IP address.
     * 
     * @param filename - [String] The full path of the configuration file
     * @return The IP address of this host.
     */
    public static String getLocalAddress(String filename)
    {
        log.info("getting local address");
        try
        {
        	lock.readLock().lock();
            String s = getFirstSubElementValue(LOCAL_HOST_ADDRESS, PARAM_VALUE, getDoc(filename));
            return (s== null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the install admin account username.
     * @return <code>String</code> The install admin account username
     */
    public static String getInstallAdminName()
    {
        log.info("getting install time admin name");
        try
        {
        	lock.readLock().lock();
            String s= getFirstSubElementValue(INSTALL_ADMIN, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));
            return (s== null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Returns the privilege associated with the given administrator.
     * 
     * @param username - [String] The administrator username
     * @return The privilege, or an empty string if none is found
     */
    public static String getPostInstallAdminPrivilege(String username)
    {
        log.info("getting privilege for [" + username + "]");
        try
        {
        	lock.readLock().lock();
            Document  doc  = getDoc(ACTIVE_PLATFORM_CONFIG);
            String    priv = "";
            // Every AdminAccount element is scanned. The username is compared with the ParamValue
            // text using String.equals, so the match is exact and case-sensitive.
            NodeList  list = getElements(POST_INSTALL_ADMIN, doc);
            for (int i = 0; i < list.getLength(); i++)
            {
            	if (getElementValue(getFirstElement(PARAM_VALUE, (Element)list.item(i))).equals(username))
            	{
            		priv = getElementValue(getFirstElement(PRIVILEGE, (Element)list.item(i)));
            		// The first matching account wins; later accounts with the same username are
            		// ignored.
            		break;
            	}
            }
            // If no account matches, the result is an empty string.
            return (priv == null)? "" : priv;
        }
        finally
        { lock.readLock().unlock(); }
    }
    
    /**
     * Sets the "inactive" ES/SU timestamp value in the platformConfig.xml of the second partition.
     * 
     * @param timestamp - [String] The timestamp value
     * @return <code>true</code> if saved
     */
    public static boolean setInactiveESSUTimestamp(String timestamp)
    {
        log.info("setting inactive ES/SU timestamp");
        try
        {
        	// The write lock covers the load, the change and the save together. Two setters
        	// therefore cannot both load the file and have the later save drop the earlier change.
        	lock.writeLock().lock();
            // Only the partB copy is written here, never the active file.
            Document doc= getDoc( INACTIVE_PLATFORM_CONFIG );
            boolean  rv = false;
            // Only the length is checked: any 14 characters pass, digits or not. A null or any
            // other length returns false and writes nothing, although the file has already been
            // loaded.
            if (timestamp != null && timestamp.length() == 14)  // syntax check
            {
                try
                {
                    Element e= getFirstElement( ES_SU_TIMESTAMP, doc );
                    if (e == null)
                    {
                        // If the element is absent, it is created directly under the root, so a
                        // file that never had a timestamp can receive one.
                        e= addElement( ES_SU_TIMESTAMP, doc.getDocumentElement(), false, doc);
                    }
                    setElementValue( e, timestamp, doc );
                    // rv is true only when saveDoc reports success. Any exception above is logged
                    // and leaves rv false.
                    rv= saveDoc( INACTIVE_PLATFORM_CONFIG, doc );
                }
                catch (Exception e)
                {
                    log.error("could not set inactive ES/SU timestamp", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Sets the hostname of the SMTP service.
     * 
     * @param hostname - [String] The SMTP hostname
     * @return <code>true</code> if saved
     */
    public static boolean setSmtpHostname(String hostname)
    {
        log.info("setting SMTP hostname");
        try
        {
        	lock.writeLock().lock();
            Document  doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean   rv= false;
            // Null is rejected without touching the file, but an empty string is accepted and
            // written.
            if (hostname != null)
            {
                try
                {
                    // On first use the whole layout is built: a fixed label, then the value. Later
                    // calls update only the first SMTPHostName's ParamValue and keep the existing
                    // label.
                    if (getFirstElement(SMTP_HOSTNAME, doc) == null)
                    {
                        Element  elem = addElement(SMTP_HOSTNAME, doc.getDocumentElement(), true, doc);
                        Element  text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                               setElementValue(text, "SMTP location for this node", doc);
                        Element  valu = addElement(PARAM_VALUE, elem, false, doc);
                               setElementValue(valu, hostname, doc);
                    }
                    else
                    {
                        setFirstSubElementValue(SMTP_HOSTNAME, PARAM_VALUE, hostname, doc);
                    }
                    rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                }
                catch (Exception e)
                {
                    log.error("could not set SMTP hostname", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Sets the IP address of the primary database server.
     * 
     * @param address   [String] The IP address of the primary database server
     * @return <code>true</code> if saved
     */
    public static boolean setPrimaryDatabaseAddress(String address)
    {
        log.info("setting primary database address");
        try
        {
        	lock.writeLock().lock();
            Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean  rv= false;
            // Same create-or-update rule as setSmtpHostname: null writes nothing, and an existing
            // element has only its first ParamValue replaced.
            if (address != null)
            {
                try
                {
                    if (getFirstElement(PRIMARY_DB_ADDRESS, doc) == null)
                    {
                        Element elem = addElement(PRIMARY_DB_ADDRESS, doc.getDocumentElement(), true, doc);
                        Element text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                              setElementValue(text, "Host IP Addr for DataBase", doc);
                        Element valu = addElement(PARAM_VALUE, elem, false, doc);
                              setElementValue(valu, address, doc);
                    }
                    else
                    {
                        setFirstSubElementValue(PRIMARY_DB_ADDRESS, PARAM_VALUE, address, doc);
                    }
                    rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                }
                catch (Exception e)
                {
                    log.error("could not set the primary database address", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Sets the hostname of the primary database server.
     * 
     * @param hostname   [String] The hostname of the primary datase server
     * @return <code>true</code> if saved
     */
    public static boolean setPrimaryDatabaseHostname(String hostname)
    {
        log.info("setting primary database hostname");
        try
        {
        	lock.writeLock().lock();
            Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean  rv= false;
            // Same create-or-update rule as setSmtpHostname, applied to CcmDBHost.
            if (hostname != null)
            {
                try
                {
                    if (getFirstElement(PRIMARY_DB_HOST, doc) == null)
                    {
                        Element  elem = addElement(PRIMARY_DB_HOST, doc.getDocumentElement(), true, doc);
                        Element  text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                               setElementValue(text, "Host name for DataBase", doc);
                        Element  valu = addElement(PARAM_VALUE, elem, false, doc);
                               setElementValue(valu, hostname, doc);
                    }
                    else
                    {
                        setFirstSubElementValue(PRIMARY_DB_HOST, PARAM_VALUE, hostname, doc);
                    }
                    rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                }
                catch (Exception e)
                {
                    log.error("could not set the primary database hostname", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Sets the hostname of the IPSec master host.
     * 
     * @param hostname   [String] The hostname of the IPSec master host
     * @return <code>true</code> if saved
     */
    public static boolean setPrimaryIPSecHostname(String hostname)
    {
        log.info("setting primary IPSec hostname");
        try
        {
        	lock.writeLock().lock();
            Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean  rv= false;
            // Same create-or-update rule as setSmtpHostname, applied to IPSecMasterHost.
            if (hostname != null)
            {
                try
                {
                    if (getFirstElement(PRIMARY_IPSEC_HOST, doc) == null)
                    {
                        Element  elem = addElement(PRIMARY_IPSEC_HOST, doc.getDocumentElement(), true, doc);
                        Element  text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                               setElementValue(text, "Host IP Addr for IPSec", doc);
                        Element  valu = addElement(PARAM_VALUE, elem, false, doc);
                               setElementValue(valu, hostname, doc);
                    }
                    else
                    {
                        setFirstSubElementValue(PRIMARY_IPSEC_HOST, PARAM_VALUE, hostname, doc);
                    }
                    rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                }
                catch (Exception e)
                {
                    log.error("could not set the primary IPSec hostname", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Sets the address of the IPSec master host.
     * 
     * @param address   [String] The IP address of the IPSec master host
     * @return <code>true</code> if saved
     */
    public static boolean setPrimaryIPSecAddress(String address)
    {
        log.info("setting primary IPSec address");
        try
        {
        	lock.writeLock().lock();
            Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean  rv= false;
            // Same create-or-update rule as setSmtpHostname, applied to IPSecMasterIpAddr.
            if (address != null)
            {
                try
                {
                    if (getFirstElement(PRIMARY_IPSEC_ADDRESS, doc) == null)
                    {
                        Element elem = addElement(PRIMARY_IPSEC_ADDRESS, doc.getDocumentElement(), true, doc);
                        Element text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                              setElementValue(text, "Host IP Addr for IPSec", doc);
                        Element valu = addElement(PARAM_VALUE, elem, false, doc);
                              setElementValue(valu, address, doc);
                    }
                    else
                    {
                        setFirstSubElementValue(PRIMARY_IPSEC_ADDRESS, PARAM_VALUE, address, doc);
                    }
                    rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                }
                catch (Exception e)
                {
                    log.error("could not set the primary IPSec address", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Sets the address of the NTP Server host.
     * 
     * @param address   [String] The IP address of the NTP Server host
     * @return <code>true</code> if saved
     */
    public static boolean setPrimaryNtpAddress(String address)
    {
        log.info("setting primary NTP address");
        try
        {
        	lock.writeLock().lock();
            Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean  rv= false;
            // Same create-or-update rule as setSmtpHostname, applied to NTPServerIpAddr.
            if (address != null)
            {
                try
                {
                    if (getFirstElement(PRIMARY_NTP_ADDRESS, doc) == null)
                    {
                        Element elem = addElement(PRIMARY_NTP_ADDRESS, doc.getDocumentElement(), true, doc);
                        Element text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                              setElementValue(text, "Cluster NTP Server Host IP Addr", doc);
                        Element valu = addElement(PARAM_VALUE, elem, false, doc);
                              setElementValue(valu, address, doc);
                    }
                    else
                    {
                        setFirstSubElementValue(PRIMARY_NTP_ADDRESS, PARAM_VALUE, address, doc);
                    }
                    rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                }
                catch (Exception e)
                {
                    log.error("could not set the primary NTP address", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Sets the hostname of the NTP server host.
     * 
     * @param hostname   [String] The hostname of the NTP server host
     * @return <code>true</code> if saved
     */
    public static boolean setPrimaryNtpHostname(String hostname)
    {
        log.info("setting primary NTP hostname");
        try
        {
        	lock.writeLock().lock();
            Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean  rv= false;
            // Same create-or-update rule as setSmtpHostname, applied to NTPServerHost.
            if (hostname != null)
            {
                try
                {
                    if (getFirstElement(PRIMARY_NTP_HOST, doc) == null)
                    {
                        Element  elem = addElement(PRIMARY_NTP_HOST, doc.getDocumentElement(), true, doc);
                        Element  text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                               setElementValue(text, "Cluster NTP Server Host IP Addr", doc);
                        Element  valu = addElement(PARAM_VALUE, elem, false, doc);
                               setElementValue(valu, hostname, doc);
                    }
                    else
                    {
                        setFirstSubElementValue(PRIMARY_NTP_HOST, PARAM_VALUE, hostname, doc);
                    }
                    rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                }
                catch (Exception e)
                {
                    log.error("could not set the primary NTP hostname", e);
                }
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }
    
    /**
     * Adds an NTP server address to the list of servers used to synchronize system time.
     * 
     * @param address - [String] The address of an NTP server to be added
     * @return <code>true</code> if saved
     */
    public static boolean addNtpServer(String address)
    {
        log.info("adding ntp server [" + address + "]");
        try
        {
        	lock.writeLock().lock();
            Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
            boolean  rv= false;
            try
            {
                // A new NtpServer entry is always appended, with no check for an existing one.
                // Adding the same address twice gives two entries, and getNtpServers returns both.
                Element  elem= addElement(NTP_SERVER, doc.getDocumentElement(), true, doc);
                Element  text= addElement(PARAM_NAME_TEXT, elem, false, doc);
                       setElementValue(text, "Address Range for NTP server", doc);
                Element  def= addElement(PARAM_DEFAULT_VALUE, elem, false, doc);
                       setElementValue(def, "none", doc);
                Element  valu= addElement(PARAM_VALUE, elem, false, doc);
                       setElementValue(valu, address, doc);
                       rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
            }
            catch (Exception e)
            {
                // A failure is logged at info level and returns false.
                log.info("could not add NTP server", e);
            }
            return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Removes an NTP server address from the list of servers used to synchronize system time.
     * 
     * @param address - [String] The address of an NTP server to be removed
     * @return <code>true</code> if saved
     */
    public static boolean deleteNtpServer(String address)
    {
        log.info("deleting ntp server [" + address + "]");
        try
        {
        	lock.writeLock().lock();
	        Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
	        boolean  rv= false;
	        try
	        {
	            // Only the first NtpServer whose ParamValue equals the address is removed, so
	            // duplicates need one call each. Any exception from the lookup, the removal or the
	            // save is caught and yields false.
	            deleteElement(getFirstElement(NTP_SERVER, PARAM_VALUE, address, doc));
	            rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
	        }
	        catch (Exception e)
	        {
	            log.info("could not delete NTP server", e);
	        }
	        return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }

    /**
     * Gets the list of NTP server addresses (IP addresses or hostnames) found in platformConfig.xml.
     * 
     * @return An ArrayList containing String objects which are the addresses of the NTP servers.
     */
    public static ArrayList<String> getNtpServers()
    {
        log.info("getting NTP servers");
        ArrayList<String> list= new ArrayList<String>();
        try
        {
        	lock.readLock().lock();
            NodeList  servers= getElements(NTP_SERVER, getDoc(ACTIVE_PLATFORM_CONFIG));
            for (int i= 0; i < servers.getLength(); i++)
            {
                // Blank values are skipped. Non-blank ones are added untrimmed, in document order,
                // and no entries give an empty list.
                String  address= getElementValue(getFirstElement(PARAM_VALUE, (Element)servers.item(i)));
                if (address != null && address.trim().length() > 0)
                {
                    list.add(address);
                }
            }
        }
        finally
        { lock.readLock().unlock(); }
        // The list is built fresh on each call, so callers may change it without affecting the
        // document and without holding the lock.
        return list;
    }
    
    /**
     * Gets the SMTP server hostname for the Email Notifier.
     * 
     * @return The hostname of the SMTP server to be used by the Email Notifier.
     */
    public static String getEmailNotifierSmtpServer()
    {
        log.info("getting Email Notifier SMTP server");
        try
        {
        	lock.readLock().lock();
            // The value is read from the SmtpServer child of EmailNotifier, not from a ParamValue.
            String s= getFirstSubElementValue(EMAIL_NOTIFIER, SMTP_SERVER, getDoc(ACTIVE_PLATFORM_CONFIG));
            return (s== null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Gets the destination address for the Email Notifier.
     * 
     * @return The destination address to be used by the Email Notifier.
     */
    public static String getEmailNotifierDestAddr()
    {
        log.info("getting Email Notifier destination address");
        try
        {
        	lock.readLock().lock();
            String s= getFirstSubElementValue(EMAIL_NOTIFIER, DEST_ADDR, getDoc(ACTIVE_PLATFORM_CONFIG));
            return (s== null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Sets the values for the Email Notifier, or deletes its element if no values
     * are specified.
     * 
     * @param smtpServer - [String] The hostname of the SMTP service to be used by the Email Notifier
     * @param destAddr - [String] The destination address to be used by the Email Notifier
     * 
     * @return true if values were successfully saved to disk
     */
    public static boolean setEmailNotifier(String smtpServer, String destAddr)
    {
        log.info("setting Email Notifier to server: " + smtpServer + " Destination: " + destAddr);
        try
        {
        	lock.writeLock().lock();
	        Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
	        boolean  rv= false;
	        // Both values must be non-blank after trimming. If either one is blank, the whole
	        // EmailNotifier element is deleted, so clearing one value clears both. The values that
	        // are kept are stored untrimmed.
	        if (smtpServer != null && destAddr != null &&
	            smtpServer.toString().trim().length() > 0 && destAddr.toString().trim().length() > 0)
	        {
	            try
	            {
                    // An existing element keeps its place; only its first SmtpServer and
                    // DestAddress children are overwritten.
                    if (getFirstElement(EMAIL_NOTIFIER, doc) == null)
                    {
    		            Element  elem= addElement(EMAIL_NOTIFIER, doc.getDocumentElement(), true, doc);
    		            Element  server= addElement(SMTP_SERVER, elem, false, doc);
    		                   setElementValue(server, smtpServer, doc);
    		            Element  addr= addElement(DEST_ADDR, elem, false, doc);
    		                   setElementValue(addr, destAddr, doc);
                    }
                    else
                    {
    		            setFirstSubElementValue(EMAIL_NOTIFIER, SMTP_SERVER, smtpServer, doc);
    		            setFirstSubElementValue(EMAIL_NOTIFIER, DEST_ADDR, destAddr, doc);
                    }
		                   rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
	            }
	            catch (Exception e)
	            {
	                log.error("could not set Email Notifier", e);
	            }
	        }
	        else
	        {
	            try
	            {
	                log.info("deleting Email Notifier");
	                // Only the first EmailNotifier element is removed.
	                deleteElement(getFirstElement(EMAIL_NOTIFIER, doc));
	                rv= saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
	            }
	            catch (Exception e)
	            {
	                // This failure is logged without the exception, and rv stays false.
	                log.error("could not delete Email Notifier");
	            }
	        }
	        return rv;
        }
        finally
        { lock.writeLock().unlock(); }
    }
    
    /**
     * Gets the product deployment mode for the Voice OS applications.
     * 
     * @return The product deployment mode to be used by VOS applications running on this node.
     */
    public static String getProductDeploymentMode()
    {
        log.info("getting product deployment mode");
        try
        {
            lock.readLock().lock();
            // The stored value is returned as-is, without checking it against the allowed
            // deployment modes.
            String s= getFirstSubElementValue(DEPLOYMENT_MODE, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));
            return (s == null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Gets the product deployment for the Voice OS applications.
     * 
     * @return The product deployment to be used by VOS applications running on this node.
     */
    public static String getProductDeployment()
    {
        log.info("getting product deployment");
        try
        {
            lock.readLock().lock();
            String s= getFirstSubElementValue(DEPLOYMENT_PRODUCT, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));
            return (s== null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }

    /**
     * Gets the SftpPwCrypt value for the SFTP password.
     * 
     * @return The encrypted SFTP password
     */
    public static String getSftpPwCrypt()
    {
        log.info("getting SftpPwCrypt");
        try
        {
            lock.readLock().lock();
            // The value is returned exactly as stored; nothing in this class decodes it.
            String s= getFirstSubElementValue(SFTP_ENCRYPTED_PWD, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));
            return (s== null)? "" : s;
        }
        finally
        { lock.readLock().unlock(); }
    }


    /**
     * Sets the product deployment mode for the Voice OS applications
     * @param mode     [String] The product deployment mode
     * @return <code>true</code> if saved
     */
    public static boolean setProductDeploymentMode(String mode)
    {
        log.info("setting product depoyment mode");
        boolean saved = false;
                
        // Input is validated before the lock is taken, so a rejected value never waits on the lock
        // or loads the file.
        if(mode != null && mode.isEmpty() == false)
        {
            // The match is exact and case-sensitive against the three constants, so "hcs" or
            // "enterprise" is rejected.
            if(mode.equals(DEPLOYMENT_MODE_ENTERPRISE) ||
               mode.equals(DEPLOYMENT_MODE_HCS) || mode.equals(DEPLOYMENT_MODE_HCSLE))
            {    
                log.info("setting mode to ["+ mode + "]");
                try
                {
                    lock.writeLock().lock();
                    Document doc= getDoc(ACTIVE_PLATFORM_CONFIG);
                    if (mode != null)
                    {
                        try
                        {
                            if (getFirstElement(DEPLOYMENT_MODE, doc) == null)
                            {
                                Element elem = addElement(DEPLOYMENT_MODE, doc.getDocumentElement(), true, doc);
                                Element text = addElement(PARAM_NAME_TEXT, elem, false, doc);
                                      setElementValue(text, "Deployment Mode for this instance", doc);
                                Element valu = addElement(PARAM_VALUE, elem, false, doc);

                                      setElementValue(valu, mode, doc);
                            }
                            else
                            {
                                setFirstSubElementValue(DEPLOYMENT_MODE, PARAM_VALUE, mode, doc);
                            }
                            // saved is true only when saveDoc succeeds; an exception is logged and
                            // leaves it false.
                            saved = saveDoc(ACTIVE_PLATFORM_CONFIG, doc);
                        }
                        catch (Exception e)
                        {
                            log.error("could not set the product deployment mode", e);
                        }
                    }
                 
                }
                finally
                {
                     lock.writeLock().unlock();   
                }   
                
            }
            else
            {
               log.error("Mode is not one of the allowed values");
               saved = false;
            }   
        }
        else
        {
            log.error("Mode is null or empty");
            saved = false;
        }   
        return saved;
    }   
}
