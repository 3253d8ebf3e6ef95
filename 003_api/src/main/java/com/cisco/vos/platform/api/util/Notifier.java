/*
 * Sends a license-change request to the license managers, but only from the primary node; other
 * nodes log and return. A NetCommunicator on Port._LICENSE_MAC_PORT carries a prepared
 * MessageLicenseMAC payload. Any exception is logged as a warning and never reaches the caller.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.manager.ClusterManager;
import com.cisco.vos.platform.net.MessageLicenseMAC;
import com.cisco.vos.platform.net.NetCommunicator;
import com.cisco.vos.platform.net.Port;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Notifier {
	private static Log log = LogFactory.getLog(Notifier.class);

	public static void notifyLicenseChange() {

		// Only send a notification if on a primary MCS
		if (!ClusterManager.isPrimaryNode()) {
			log.info("Secondary nodes do not require license manager notification");
			return;
		}
		log.info("Notifying the license managers");

		// Create the MessageLicenseMAC object
		try {
			// The communicator is only used to send, so the receive callback it requires just logs
			// an error if it is ever invoked.
			NetCommunicator mcastCommunication = new NetCommunicator(Port._LICENSE_MAC_PORT) {
				@Override
				public void processRcvdObject(Object message) {
					log.error("Platform API Notifier does not support processRcvdObject()");
				}
			};

			MessageLicenseMAC licenseInfo = new MessageLicenseMAC();
			licenseInfo.prepareRequestMessage();

			mcastCommunication.set_payload(licenseInfo);
			mcastCommunication.sendMessage();
		} catch (Exception e) {
			log.warn("Could not contact the license managers", e);
		}
	}
}
