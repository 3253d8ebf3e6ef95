package com.cisco.vos.platform.api.config;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static accessors for platformConfig.xml. Readers hold the read lock. Writers hold the write lock
 * for the whole read-modify-save, so two setters in this JVM cannot interleave and lose each
 * other's change. The lock is in-process only and does not guard the file against other processes.
 */
public class PlatformConfig extends DomHelper
{
	private static Log log = LogFactory.getLog(PlatformConfig.class);

	/**
	 * Separate from the lock in CertificateConfig, since each class declares its own static field.
	 */
	protected static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Set once by the static block below, before any method can run.
	 */
	private static String ACTIVE_PLATFORM_CONFIG;



	/**
	 * Fixed path on the inactive partition with no Windows variant; only setInactiveESSUTimestamp
	 * uses it.
	 */
	private static final String INACTIVE_PLATFORM_CONFIG = "/partB/usr/local/platform/conf/platformConfig.xml"; //$NON-NLS-1$

	private static final String FIRST_NODE = "CcmFirstNode"; //$NON-NLS-1$

	private static final String PRIMARY_DB_HOST = "CcmDBHost"; //$NON-NLS-1$

	private static final String PRIMARY_DB_ADDRESS = "CcmDBIpAddr"; //$NON-NLS-1$

	private static final String	PRIMARY_IPSEC_HOST = "IPSecMasterHost"; //$NON-NLS-1$

	private static final String	PRIMARY_IPSEC_ADDRESS = "IPSecMasterIpAddr"; //$NON-NLS-1$

	private static final String	PRIMARY_NTP_HOST = "NTPServerHost"; //$NON-NLS-1$

	private static final String	PRIMARY_NTP_ADDRESS = "NTPServerIpAddr"; //$NON-NLS-1$

	private static final String	NTP_SERVER = "NtpServer"; //$NON-NLS-1$

	private static final String	ES_SU_TIMESTAMP = "ESSUTimestamp"; //$NON-NLS-1$

	private static final String	INSTALL_ADMIN = "LocalHostAdminName"; //$NON-NLS-1$

	private static final String	POST_INSTALL_ADMIN = "AdminAccount"; //$NON-NLS-1$

	private static final String SMTP_HOSTNAME = "SMTPHostName"; //$NON-NLS-1$

	private static final String EMAIL_NOTIFIER = "EmailNotifier"; //$NON-NLS-1$
	
	private static final String PARAM_NAME_TEXT = "ParamNameText"; //$NON-NLS-1$
	
	private static final String PARAM_VALUE = "ParamValue"; //$NON-NLS-1$
	
	private static final String SMTP_SERVER = "SmtpServer"; //$NON-NLS-1$
	
	private static final String DEST_ADDR = "DestAddress"; //$NON-NLS-1$

	private static final String PARAM_DEFAULT_VALUE = "ParamDefaultValue"; //$NON-NLS-1$
	
	private static final String PRIVILEGE = "Privilege"; //$NON-NLS-1$

	// pick the platform config location depending on the operating system
	static
	{
		// Lowercased so the substring tests below ignore case.
		String osName = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$

		// indexOf <= -1 means "not found". Any name containing "nt" (for example "windows nt") or
		// one of the three listed releases takes the C: path. Every other name takes the Linux
		// path.
		if (osName.indexOf("nt") <= -1 && osName.indexOf("windows 2000") <= -1 && osName.indexOf("windows xp") <= -1 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& osName.indexOf("windows 2003") <= -1) //$NON-NLS-1$
		{
			ACTIVE_PLATFORM_CONFIG = "/usr/local/platform/conf/platformConfig.xml"; //$NON-NLS-1$
		}
		else
		{
			ACTIVE_PLATFORM_CONFIG = "C:\\Cisco\\platform\\conf\\platformConfig.xml"; //$NON-NLS-1$
		}
	}


	/**
	 *	Check whether the node this API is running on is the primary node.
	 *
	 *	@return boolean - returns true if this node is primary, false otherwise
	 */
	public static boolean isPrimaryNode()
	{
		log.info("checking primary node status"); //$NON-NLS-1$

		try
		{
			lock.readLock().lock();

			// Exact, case-sensitive match on "yes". A missing element or any other value, such as
			// "YES", gives false.
			return "yes".equals(getFirstSubElementValue (FIRST_NODE, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG))); //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}



	/**
	 *	Get the primary database address.
	 *
	 *	@return String - returns the IP address of the primary database
	 */
	public static String getPrimaryDatabaseAddress()
	{
		log.info("getting IP address of the primary database"); //$NON-NLS-1$

		try
		{
			lock.readLock().lock();

			String primaryDbAddress = getFirstSubElementValue (PRIMARY_DB_ADDRESS, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));

			// A missing element is reported as "", so callers never receive null; the other
			// getters follow the same rule.
			return primaryDbAddress == null ? "" : primaryDbAddress; //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}



	/**
	 *	Get the primary database hostname.
	 *
	 *	@return String - returns the hostname of the primary database
	 */
	public static String getPrimaryDatabaseHostname()
	{
		log.info("getting IP address of the primary database"); //$NON-NLS-1$

		try
		{
			lock.readLock().lock();

			String primaryDbHost = getFirstSubElementValue(PRIMARY_DB_HOST, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));

			return primaryDbHost == null ? "" : primaryDbHost; //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}



	/**
	 *	Get the Enterprise Upgrade/Stand-alone Upgrade timestamp
	 *	from the active platform configuration.
	 *
	 *	@return String - returns the ES/SU timestamp,
	 *					"" if no timestamp found.
	 */
	public static String getESSUTimestamp()
	{
		log.info("getting ES/SU timestamp"); //$NON-NLS-1$

		try
		{
			lock.readLock().lock();

			// ESSUTimestamp keeps its value as the element's own text, not in a ParamValue child,
			// matching how setInactiveESSUTimestamp writes it. This reads the active file, while
			// the setter writes the inactive one.
			String esSuTimestamp = getElementValue(getFirstElement(ES_SU_TIMESTAMP, getDoc(ACTIVE_PLATFORM_CONFIG)));

			return esSuTimestamp == null ? "" : esSuTimestamp; //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}
	


	/**
	 * Get SMTP Hostname for the online path.
	 *
	 * return String SMTP hostname
	 */
	public static String getSmtpHostname()
	{
		log.info("getting SMTP hostname"); //$NON-NLS-1$
		try
		{
			lock.readLock().lock();

			String smtpHostname = getFirstSubElementValue(SMTP_HOSTNAME, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));

			return smtpHostname == null ? "" : smtpHostname; //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}



	/**
	 * Get installation time admin username
	 *
	 * @return String username
	 */
	public static String getInstallAdminName()
	{
		log.info("getting install time admin name"); //$NON-NLS-1$
		try
		{
			lock.readLock().lock();

			String ans = getFirstSubElementValue(INSTALL_ADMIN, PARAM_VALUE, getDoc(ACTIVE_PLATFORM_CONFIG));

			return ans == null ? "" : ans; //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}



	/**
	 * Get platform account privilege for input username
	 *
	 * @param userName String
	 * @return String user privilege under inputed User Name
	 * 		   Return "" if input User Name not exist
	 */
	public static String getPostInstallAdminPrivilege(String userName)
	{
		// The user name is logged as given.
		log.info("getting privilege for [" + userName + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		String ans = ""; //$NON-NLS-1$

		try
		{
			lock.readLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			// AdminAccount elements are scanned in document order. The first whose ParamValue
			// equals userName exactly (case-sensitive) wins, and later duplicates are ignored.
			NodeList nl = getElements(POST_INSTALL_ADMIN, configDoc);

			for (int i = 0; i < nl.getLength(); i++)
			{
				if (getElementValue(getFirstElement(PARAM_VALUE, (Element) nl.item(i))).equals(userName))
				{
					ans = getElementValue(getFirstElement(PRIVILEGE, (Element) nl.item(i)));

					break;
				}
			}
		}
		finally
		{
			lock.readLock().unlock();
		}

		// No matching account, or a match without a Privilege child, both yield "".
		return ans == null ? "" : ans; //$NON-NLS-1$
	}



	/**
	 *	Set the timestamp setting in the inactive partition.
	 *
	 *	Done by adding/modifying the ES_SU_TIMESTAMP element.
	 *
	 *	@param timestamp String - the timestamp for ES/SU
	 *
	 *	@return boolean - returns true if the setting was saved without errors,
	 *				 false otherwise
	 */
	public static boolean setInactiveESSUTimestamp(String timestamp)
	{
		log.info("setting inactive ES/SU timestamp"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			// The inactive file is loaded before the argument check, so it is read even when the
			// timestamp is rejected.
			Document configDoc = getDoc(INACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			// Only a value of exactly 14 characters is accepted. Null or any other length returns
			// false and nothing is saved.
			if (timestamp != null && timestamp.length() == 14)
			{
				try
				{
					Element el = getFirstElement(ES_SU_TIMESTAMP, configDoc);

					if (el == null)
					{
						// Created directly under the document element when absent, so the first
						// call on a file without it adds the element.
						el = addElement(ES_SU_TIMESTAMP, configDoc.getDocumentElement(), false, configDoc);
					}

					setElementValue(el, timestamp, configDoc);

					// saveDoc's result becomes the method's result. An exception anywhere in this
					// block is logged and false is returned.
					ans = saveDoc(INACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					log.error("could not set inactive ES/SU timestamp", e); //$NON-NLS-1$
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 * Set SMTP hostname setting for the online path
	 *
	 * A new "&lt;SMTPHostName&gt;" element is created in the document element
	 * of the platformConfig.xml file if it does not already exist. If it already exists
	 * its corresponding text content is changed.
	 *
	 * @param smtpHostname String Configuration setting value for SMTP hostname
	 * @return true if the setting was saved without errors, false otherwise
	 */
	public static boolean setSmtpHostname(String smtpHostname)
	{
		log.info("setting SMTP hostname"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			// Null leaves the file untouched and returns false. An empty string is not rejected
			// and is saved as is.
			if (smtpHostname != null )
			{
				try
				{
					// A new entry is the element, then a ParamNameText label, then ParamValue. The
					// label is written only on creation; an update changes just ParamValue.
					if (getFirstElement(SMTP_HOSTNAME, configDoc) == null)
					{
						Element el = addElement(SMTP_HOSTNAME, configDoc.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

						setElementValue(sub_el, "SMTP location for this node", configDoc); //$NON-NLS-1$

						sub_el = addElement(PARAM_VALUE, el, false, configDoc);

						setElementValue(sub_el, smtpHostname, configDoc);
					}
					else
					{
						setFirstSubElementValue(SMTP_HOSTNAME, PARAM_VALUE, smtpHostname, configDoc);
					}

					// The save stays under the write lock, so readers in this class never load the
					// file mid-update.
					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);

				}
				catch (Exception e)
				{
					log.error("could not set SMTP hostname", e); //$NON-NLS-1$
				}

			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 *	Set the primary database address setting for the online path.
	 *
	 *	A new "PRIMARY_DB_ADDRESS" element is created in the document element
	 *	of the platformConfig.xml file if it does not already exist. If it already exists
	 *	its corresponding text content is changed.
	 *
	 *	@param ipAddress String - the IP address of the primary database
	 *
	 *	@return boolean - true if the setting was saved without errors, false
	 *				   otherwise
	 */
	public static boolean setPrimaryDatabaseAddress(String ipAddress)
	{ 
		log.info("setting primary database address"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			if (ipAddress != null)
			{
				try
				{
					// Same create-or-update pattern and null rule as setSmtpHostname; the label
					// text below is used only when the element is created.
					if (getFirstElement(PRIMARY_DB_ADDRESS, configDoc) == null)
					{
						Element el = addElement(PRIMARY_DB_ADDRESS, configDoc.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

						setElementValue(sub_el, "Host IP Addr for DataBase", configDoc); //$NON-NLS-1$

						sub_el = addElement(PARAM_VALUE, el, false, configDoc);

						setElementValue(sub_el, ipAddress, configDoc);
					}
					else
					{
						setFirstSubElementValue(PRIMARY_DB_ADDRESS, PARAM_VALUE, ipAddress, configDoc);
					}

					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					log.error("could not set the primary database address", e); //$NON-NLS-1$
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 *	Set the primary database hostname setting for the online path.
	 *
	 *	A new "PRIMARY_DB_HOST" element is created in the document element
	 *	of the platformConfig.xml file if it does not already exist. If it already exists
	 *	its corresponding text content is changed.
	 *
	 *	@param hostname String - the hostname of the primary database
	 *
	 *	@return boolean - true if the setting was saved without errors, false
	 *				   otherwise
	 */
	public static boolean setPrimaryDatabaseHostname(String hostname)
	{
		log.info("setting primary database hostname"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			if (hostname != null)
			{
				try
				{
					if (getFirstElement(PRIMARY_DB_HOST, configDoc) == null)
					{
						Element el = addElement(PRIMARY_DB_HOST, configDoc.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

						setElementValue(sub_el, "Host name for DataBase", configDoc); //$NON-NLS-1$

						sub_el = addElement(PARAM_VALUE, el, false, configDoc);

						setElementValue(sub_el, hostname, configDoc);
					}
					else
					{
						setFirstSubElementValue(PRIMARY_DB_HOST, PARAM_VALUE, hostname, configDoc);
					}

					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					log.error("could not set the primary database hostname", e); //$NON-NLS-1$
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 *	Set the primary IPSec hostname setting for the online path.
	 *
	 *	A new "PRIMARY_IPSEC_HOST" element is created in the document element
	 *	of the platformConfig.xml file if it does not already exist. If it already exists
	 *	its corresponding text content is changed.
	 *
	 *	@param hostname String - the hostname of the IPSec server
	 *
	 *	@return boolean - true if the setting was saved without errors, false
	 *				   otherwise
	 */
	public static boolean setPrimaryIPSecHostname(String hostname)
	{
		log.info("setting primary IPSec hostname"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			if (hostname != null)
			{
				try
				{
					if (getFirstElement(PRIMARY_IPSEC_HOST, configDoc) == null)
					{
						Element el = addElement(PRIMARY_IPSEC_HOST, configDoc.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

						setElementValue(sub_el, "Host IP Addr for IPSec", configDoc); //$NON-NLS-1$

						sub_el = addElement(PARAM_VALUE, el, false, configDoc);

						setElementValue(sub_el, hostname, configDoc);
					}
					else
					{
						setFirstSubElementValue(PRIMARY_IPSEC_HOST, PARAM_VALUE, hostname, configDoc);
					}

					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					log.error("could not set the primary IPSec hostname", e); //$NON-NLS-1$
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 *	Set the primary IPSec address setting for the online path.
	 *
	 *	A new "PRIMARY_IPSEC_ADDRESS" element is created in the document element
	 *	of the platformConfig.xml file if it does not already exist. If it already exists
	 *	its corresponding text content is changed.
	 *
	 *	@param ip String - the IP address of the IPSec server
	 *
	 *	@return boolean - true if the setting was saved without errors, false
	 *				   otherwise
	 */
	public static boolean setPrimaryIPSecAddress(String ip)
	{
		log.info("setting primary IPSec address"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			if (ip != null)
			{
				try
				{
					if (getFirstElement(PRIMARY_IPSEC_ADDRESS, configDoc) == null)
					{
						Element el = addElement(PRIMARY_IPSEC_ADDRESS, configDoc.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

						setElementValue(sub_el, "Host IP Addr for IPSec", configDoc); //$NON-NLS-1$

						sub_el = addElement(PARAM_VALUE, el, false, configDoc);

						setElementValue(sub_el, ip, configDoc);
					}
					else
					{
						setFirstSubElementValue(PRIMARY_IPSEC_ADDRESS, PARAM_VALUE, ip, configDoc);
					}

					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					log.error("could not set the primary IPSec address", e); //$NON-NLS-1$
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 *	Set the primary NTP hostname setting for the online path.
	 *
	 *	A new "PRIMARY_NTP_HOST" element is created in the document element
	 *	of the platformConfig.xml file if it does not already exist. If it already exists
	 *	its corresponding text content is changed.
	 *
	 *	@param hostname String - the hostname of the NTP server
	 *
	 *	@return boolean - true if the setting was saved without errors, false
	 *				   otherwise
	 */
	public static boolean setPrimaryNtpHostname(String hostname)
	{
		log.info("setting primary NTP hostname"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			if (hostname != null)
			{
				try
				{
					if (getFirstElement(PRIMARY_NTP_HOST, configDoc) == null)
					{
						Element el = addElement(PRIMARY_NTP_HOST, configDoc.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

						setElementValue(sub_el, "Cluster NTP Server Host IP Addr", configDoc); //$NON-NLS-1$

						sub_el = addElement(PARAM_VALUE, el, false, configDoc);

						setElementValue(sub_el, hostname, configDoc);
					}
					else
					{
						setFirstSubElementValue(PRIMARY_NTP_HOST, PARAM_VALUE, hostname, configDoc);
					}

					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					log.error("could not set the primary NTP hostname", e); //$NON-NLS-1$
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 *	Set the primary NTP address setting for the online path.
	 *
	 *	A new "PRIMARY_NTP_ADDRESS" element is created in the document element
	 *	of the platformConfig.xml file if it does not already exist. If it already exists
	 *	its corresponding text content is changed.
	 *
	 *	@param ip String - the IP address of the NTP server
	 *
	 *	@return boolean - true if the setting was saved without errors, false
	 *				   otherwise
	 */
	public static boolean setPrimaryNtpAddress(String ip)
	{
		log.info("setting primary NTP address"); //$NON-NLS-1$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			if (ip != null)
			{
				try
				{
					if (getFirstElement(PRIMARY_NTP_ADDRESS, configDoc) == null)
					{
						Element el = addElement(PRIMARY_NTP_ADDRESS, configDoc.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

						setElementValue(sub_el, "Cluster NTP Server Host IP Addr", configDoc); //$NON-NLS-1$

						sub_el = addElement(PARAM_VALUE, el, false, configDoc);

						setElementValue(sub_el, ip, configDoc);
					}
					else
					{
						setFirstSubElementValue(PRIMARY_NTP_ADDRESS, PARAM_VALUE, ip, configDoc);
					}

					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					log.error("could not set the primary NTP address", e); //$NON-NLS-1$
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 * Add a new NTP server setting for the online path.
	 *
	 * A new "&lt;NtpServer&gt;" element is created in the document element
	 * of the platformConfig.xml file.
	 *
	 * @param hostname String Configuration setting value for NtpServer
	 * @return true if the setting was saved without errors, false otherwise
	 */
	public static boolean addNtpServer(String hostname)
	{
		log.info("adding ntp server [" + hostname + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			try
			{
				// There is no null or duplicate check. Each call appends a new NtpServer, so
				// adding the same host twice leaves two entries.
				Element el = addElement(NTP_SERVER, configDoc.getDocumentElement(), true, configDoc);

				Element sub_el = addElement(PARAM_NAME_TEXT, el, false, configDoc);

				setElementValue(sub_el, "Address Range for NTP server", configDoc); //$NON-NLS-1$

				// New NTP entries also carry ParamDefaultValue "none", which entries from the
				// other setters do not have.
				sub_el = addElement(PARAM_DEFAULT_VALUE, el, false, configDoc);

				setElementValue(sub_el, "none", configDoc); //$NON-NLS-1$

				sub_el = addElement(PARAM_VALUE, el, false, configDoc);

				setElementValue(sub_el, hostname, configDoc);

				ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
			}
			catch (Exception e)
			{
				// Failure is logged at info level, not error, and reported as false.
				log.info("could not add NTP server", e); //$NON-NLS-1$
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 * Delete the NTP server with the given address from the online path.
	 *
	 * @param hostname String Configuration setting value for NtpServer
	 * @return true if the setting was saved without errors, false otherwise
	 */
	public static boolean deleteNtpServer(String hostname)
	{
		log.info("deleting ntp server [" + hostname + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			try
			{
				// Removes one entry matching hostname per call, so a host added twice needs two
				// calls to disappear.
				deleteElement(getFirstElement(NTP_SERVER, PARAM_VALUE, hostname, configDoc));

				// Saved only if the lookup and delete above completed without throwing.
				ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
			}
			catch (Exception e)
			{
				log.info("could not delete NTP server", e); //$NON-NLS-1$
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}



	/**
	 * Get the current NTP Servers in the online path.
	 *
	 * @return ArrayList of Strings containing NtpServer
	 */
	public static ArrayList<String> getNtpServers()
	{
		log.info("getting NTP servers"); //$NON-NLS-1$

		ArrayList<String> list = new ArrayList<String>();

		try
		{
			lock.readLock().lock();

			NodeList nl = getElements(NTP_SERVER, getDoc(ACTIVE_PLATFORM_CONFIG));

			for (int i = 0; i < nl.getLength(); i++)
			{
				String server = getElementValue(getFirstElement(PARAM_VALUE, (Element) nl.item(i)));

				// Null, empty and whitespace-only values are skipped. Kept values are added
				// untrimmed, in document order. No servers gives an empty list, never null.
				if (server != null && server.trim().length() > 0)
				{
					list.add(server);
				}
			}
		}
		finally
		{
			lock.readLock().unlock();
		}

		return list;
	}

	/**
	 * Get SMTP Server for Email Notifier
	 *
	 * @return String - ip of SMTP server
	 * 		   return "" if no SMTP server found
	 */
	public static String getEmailNotifierSmtpServer()
	{	
		log.info("getting Email Notifier SMTP server"); //$NON-NLS-1$

		try
		{
			lock.readLock().lock();

			// Both notifier values are children of a single EmailNotifier element. The result is
			// "" when either the element or the child is absent.
			String emailNotifierSmtpServerIP = getFirstSubElementValue(EMAIL_NOTIFIER, SMTP_SERVER, getDoc(ACTIVE_PLATFORM_CONFIG));

			return emailNotifierSmtpServerIP == null ? "" : emailNotifierSmtpServerIP; //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}

	/**
	 * Get destination address for Email Notifier
	 *
	 * @return String - destination address of Email Notifier
	 * 		   return "" if no destination address found
	 */
	public static String getEmailNotifierDestAddr()
	{
		log.info("getting Email Notifier destination address"); //$NON-NLS-1$

		try
		{
			lock.readLock().lock();

			String emailNotifierDest = getFirstSubElementValue(EMAIL_NOTIFIER, DEST_ADDR, getDoc(ACTIVE_PLATFORM_CONFIG));

			return emailNotifierDest == null ? "" : emailNotifierDest; //$NON-NLS-1$
		}
		finally
		{
			lock.readLock().unlock();
		}
	}
	
	/**
	 * Set SMTP hostname and destination address for Email Notifier
	 *
	 * A new "&lt;EmailNotifier&gt;" element is created in the document element
	 * if it does not already exist. If it already exists
	 * its child "&lt;SmtpServer&gt;" and "&lt;DestAddress&gt;" element 
	 * is changed. If either value is blank, the element is deleted.
	 * 
	 * @param serverIP String, Email Notifier SMTP Host
	 * @param destAddr String, Email Notifier destination address
	 * @return true if the setting was saved without errors, false otherwise
	 */
	public static boolean setEmailNotifier(String serverIP, String destAddr)
	{
		// Both values are logged in clear.
		log.info("setting Email Notifier to server: "+serverIP + " Destination: "+destAddr);//$NON-NLS-1$
		
		try
		{
			lock.writeLock().lock();

			Document configDoc = getDoc(ACTIVE_PLATFORM_CONFIG);

			boolean ans = false;

			// Both values must be non-blank after trimming to set the notifier. If either is
			// blank, e.g. " ", the whole EmailNotifier element is removed instead, which disables
			// notification.
			if (serverIP != null && destAddr != null && serverIP.toString().trim().length()>0 && 
					destAddr.toString().trim().length()>0)
			{
				try
				{
					if (getFirstElement(EMAIL_NOTIFIER, configDoc) == null)
					{
						Element el = addElement(EMAIL_NOTIFIER, configDoc
								.getDocumentElement(), true, configDoc);

						Element sub_el = addElement(SMTP_SERVER, el, false, configDoc);

						setElementValue(sub_el, serverIP, configDoc);

						sub_el = addElement(DEST_ADDR, el, false, configDoc);

						setElementValue(sub_el, destAddr, configDoc);
					}
					else
					{
						// Both children are updated in memory before the single save below, so the
						// file never holds a new server with an old destination.
						setFirstSubElementValue(EMAIL_NOTIFIER, SMTP_SERVER, serverIP, configDoc);
						setFirstSubElementValue(EMAIL_NOTIFIER, DEST_ADDR, destAddr, configDoc);
					}

					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);

				}
				catch (Exception e)
				{
					log.error("could not set Email Notifier", e); //$NON-NLS-1$
				}
			}
			else{
				//Disable Email Notify, delete element
				try{
					log.info("deleting Email Notifier");
					// Removes the entire element, including whichever value was non-blank.
					deleteElement(getFirstElement(EMAIL_NOTIFIER, configDoc));
					ans = saveDoc(ACTIVE_PLATFORM_CONFIG, configDoc);
				}
				catch (Exception e)
				{
					// The exception is not passed to the log here, unlike the set path.
					log.error("could not delete Email Notifier");
				}
			}

			return ans;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}
}
