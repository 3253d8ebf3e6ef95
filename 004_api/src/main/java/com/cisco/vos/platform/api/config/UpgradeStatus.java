/*
 * Reads single values from the upgrade status XML file: upgrade type, from and to versions, status
 * and message key. Each getter takes the class's read lock, parses the file afresh with getDoc and
 * takes the text of the first element with the wanted tag. It returns "" if the document is null
 * or an exception occurs, except getUpgradeStatus, which substitutes a default stage. No method
 * here writes the file.
 */
package com.cisco.vos.platform.api.config;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpgradeStatus extends DomHelper {

	private static Log log = LogFactory.getLog(UpgradeStatus.class);
	/**
	 * A separate lock object from the one UpgradeConfig declares, so it orders only code that uses
	 * this same lock.
	 */
	protected static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	protected static final String UPGRADE_STATUS_FILE = "/common/log/install/upgrade_status.xml";
	protected static final String UPGRADE_STATUS = "upgradeStatus";
	protected static final String UPGRADE_TYPE = "upgradeType";
	protected static final String FROM_VERSION = "fromVersion";
	protected static final String TO_VERSION = "toVersion";
	protected static final String STATUS = "status";
	protected static final String KEYTAG = "keytag";

	public static final String UPGRADE_TYPE_REFRESH_UPGRADE = "RU";
	public static final String UPGRADE_TYPE_L2_UPGRADE = "L2";
	/**
	 * Returned by getUpgradeStatus whenever the status text is null or empty.
	 */
	public static final String DEFAULT_UPGRADE_STAGE = "upgrade.stage.none";

	public static String getUpgradeType() {
		log.info("Getting upgrade type");
		String upgradeType = "";
		try {
			lock.readLock().lock();
			// Re-read on every call, so each getter reflects the file's current contents at the
			// cost of a full parse.
			Document doc = getDoc(UPGRADE_STATUS_FILE);
			if (doc != null) {
				Element upgradeTypeElement = getFirstElement(UPGRADE_TYPE, doc);
				upgradeType = getElementValue(upgradeTypeElement);
			}
		} catch (Exception e) {
			log.info("Could not load the attribute", e);
		} finally {
			lock.readLock().unlock();
		}
		log.info("upgrade type = " + upgradeType);
		return upgradeType;
	}

	public static String getFromVersion() {
		log.info("Getting from version");
		String fromVersion = "";
		try {
			lock.readLock().lock();
			Document doc = getDoc(UPGRADE_STATUS_FILE);
			if (doc != null) {
				Element fromVersionElement = getFirstElement(FROM_VERSION, doc);
				fromVersion = getElementValue(fromVersionElement);
			}
		} catch (Exception e) {
			log.info("Could not load the attribute", e);
		} finally {
			lock.readLock().unlock();
		}
		log.info("from version = " + fromVersion);
		return fromVersion;
	}

	public static String getToVersion() {
		log.info("Getting to version");
		String toVersion = "";
		try {
			lock.readLock().lock();
			Document doc = getDoc(UPGRADE_STATUS_FILE);
			if (doc != null) {
				Element toVersionElement = getFirstElement(TO_VERSION, doc);
				toVersion = getElementValue(toVersionElement);
			}
		} catch (Exception e) {
			log.info("Could not load the attribute", e);
		} finally {
			lock.readLock().unlock();
		}
		log.info("to version = " + toVersion);
		return toVersion;
	}

	public static String getUpgradeStatus() {
		log.info("Getting upgrade status");
		String upgradeStatus = "";
		try {
			lock.readLock().lock();
			Document doc = getDoc(UPGRADE_STATUS_FILE);
			if (doc != null) {
				Element upgradeStatusElement = getFirstElement(STATUS, doc);
				upgradeStatus = getElementValue(upgradeStatusElement);
			}
			// This check covers a null or empty element value. The check after the finally covers
			// an exception thrown before this point, when upgradeStatus is still "". For example,
			// an unparsable file yields upgrade.stage.none rather than an empty string.
			if (upgradeStatus == null || upgradeStatus.isEmpty()) {
				upgradeStatus = DEFAULT_UPGRADE_STAGE;
			}
		} catch (Exception e) {
			log.info("Could not load the attribute", e);
		} finally {
			lock.readLock().unlock();
		}
		if (upgradeStatus.isEmpty()) {
			upgradeStatus = DEFAULT_UPGRADE_STAGE;
		}
		log.info("upgrade status = " + upgradeStatus);
		return upgradeStatus;
	}

	public static String getUpgradeMessageKey() {
		log.info("Getting upgrade type");
		String messageKey = "";
		try {
			lock.readLock().lock();
			Document doc = getDoc(UPGRADE_STATUS_FILE);
			if (doc != null) {
				// The message key comes from the first keytag element in the document.
				Element messageKeyElement = getFirstElement(KEYTAG, doc);
				messageKey = getElementValue(messageKeyElement);
			}
		} catch (Exception e) {
			log.info("Could not load the attribute", e);
		} finally {
			lock.readLock().unlock();
		}
		log.info("upgrade message key = " + messageKey);
		return messageKey;
	}
}
