/*
 * Sends a license-change message over the license port to the license managers, but only from the
 * primary cluster node. Failures are logged as warnings and never thrown to the caller.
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
    if (!ClusterManager.isPrimaryNode()) {
      log.info("Secondary nodes do not require license manager notification");
      return;
    }
    log.info("Notifying the license managers");
    try {
      // New NetCommunicator
      NetCommunicator comm = new NetCommunicator(Port._LICENSE_MAC_PORT) {
        @Override
        public void processRcvdObject(Object oRcvd) {
          log.error("Platform API Notifier does not support processRcvdObject()");
        }
      };

      // Initialize the object and its name
      comm.setName("LicenseMacNetCom");
      MessageLicenseMAC licenseMac = new MessageLicenseMAC();

      // set the payload for the request
      licenseMac.prepareRequestMessage();

      // pass the message object to the NetComm
      comm.set_payload( licenseMac );

      // Send and receive message
      comm.sendMessage();
      // Waits for the reply after sending; the reply's content is not examined here.
      comm.receiveResponse();
    }
    catch ( Exception e ) {
      log.warn("Could not contact the license managers", e);
    }
  }
}
