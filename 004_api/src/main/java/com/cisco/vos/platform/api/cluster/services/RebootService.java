/*
 * Wraps HardwareManager for two calls: doReboot requests a system restart and answers "started"
 * with code 0 without waiting, and getRebootResponse turns the manager's restart status into a
 * text status through Utility.parseStatus. Each call fetches the manager singleton itself, so the
 * service holds no state.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.rest.beans.RebootResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.manager.HardwareManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Triggers a system reboot and gets the system reboot status
 * 
 */
public class RebootService {

	private static final Log LOG = LogFactory.getLog(RebootService.class);

	public RebootService() {
		LOG.debug("Constructor for RebootService");

	}

	public StatusResponse doReboot() {

		LOG.debug("Startig the system reboot");
		HardwareManager hwmgr = HardwareManager.getInstance();
		hwmgr.restartSystem();
		// The response is built once restartSystem returns; it does not confirm that the reboot
		// took place.
		return new StatusResponse("started", 0, "Reboot triggered");
	}

	public RebootResponse getRebootResponse() {

		LOG.debug("Getting the reboot response");
		HardwareManager hwmgr = HardwareManager.getInstance();
		// The raw status is passed through Utility.parseStatus, and only its string result reaches
		// the response.
		String status = Utility.parseStatus(hwmgr.getRestartSystemStatus(0));
		RebootResponse response = new RebootResponse();
		response.setStatus(status);
		return response;

	}

}
