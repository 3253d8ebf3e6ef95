/*
 * Starts and cancels a software upgrade for the session that owns it, answering with
 * StatusResponse objects that carry a state word plus a PlatformErrorCode id and message.
 * startUpgrade goes through startUpgradeThread, which checks ownership, prepares the install log
 * area according to the upgrade type, and then runs SoftwareManager.startUpgrade on its own
 * thread, so the call returns at once. cancelInstall checks ownership and the current stage before
 * it asks the manager to cancel. Both paths use the session id and the SoftwareManager singleton
 * captured by the constructor.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.CurrentStageLedger;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes.PlatformErrorCode;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstallService {
	
	private static final Log LOG = LogFactory.getLog(InstallService.class);
	private String sessionId = null;
	/**
	 * Singleton used only for the instance calls startUpgrade and cancelUpgrade; ownership and
	 * stage queries go through static SoftwareManager methods instead.
	 */
	private SoftwareManager mgr = null;

	public InstallService(String sessionId) {
		this.sessionId = sessionId;
		this.mgr = SoftwareManager.getInstance();
	}

	public StatusResponse startUpgrade() throws Exception {

		StatusResponse statusResponse = null;

		try {
			startUpgradeThread();
			// "started" only means the worker thread was launched; the upgrade's outcome is not
			// known at this point.
			statusResponse = new StatusResponse("started", PlatformErrorCode.OPERATION_SUCCESSFUL.getId(),
					PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
		} catch (PlatformApiException pae) {
			LOG.error("Exception PlatformApiException occured while upgrade start " + Utility.getStackTrace(pae));
			// Every PlatformApiException from startUpgradeThread is reported as
			// SESSIONID_MISMATCH, including a ledger rename failure; other exceptions propagate to
			// the caller.
			statusResponse = new StatusResponse("failed", PlatformErrorCode.SESSIONID_MISMATCH.getId(),
					PlatformErrorCode.SESSIONID_MISMATCH.getMessage());
		}

		return statusResponse;

	}
	
	private void startUpgradeThread() throws Exception {
		// Precondition: the session must own the upgrade, otherwise a PlatformApiException with
		// UPGRADE_INPROGRESS and 403 is thrown and nothing is started.
		if (SoftwareManager.isUpgradeOwner(sessionId)) {
			String upgradeType = SoftwareManager.getUpgradeState().getUpgradeFile().getInternalUpgradeType();
			LOG.info("Upgrade type : " + upgradeType);
			// For a "cop" upgrade the cluster upgrade environment is removed; for any other type
			// the previous ledger is archived or discarded first. This happens before the thread
			// starts, so a rename failure stops the upgrade from starting.
			if ("cop".equals(upgradeType)) {
				Utility.deleteClusterUpgradeEnv();
			} else {
				createLastUpgradeLedger();
			}
			// The thread is not joined and its result is not observed here; progress has to be
			// read later through the stage queries.
			Thread startUpgrade = new Thread("InstallService") {
				public void run() {
					mgr.startUpgrade(sessionId, false, false);
				}
			};
			startUpgrade.start();
		} else {
			LOG.info("Upgrade is in progress. You may not take over the installation");
			throw new PlatformApiException(PlatformErrorCode.UPGRADE_INPROGRESS,
					403);
		}
	}

	public StatusResponse cancelInstall() throws Exception {

		if (SoftwareManager.isUpgradeOwner(sessionId)) {
			String stage = SoftwareManager.getUpgradeStage();
			// A cancel is refused for the completed, cancelled and none stages, each with its own
			// error code, before the manager is asked.
			if (stage.equals("upgrade.stage.completed")) {
				return new StatusResponse("failed", PlatformErrorCode.NO_CANCEL_COMPLETED.getId(),
						PlatformErrorCode.NO_CANCEL_COMPLETED.getMessage());
			}
			if (stage.equals("upgrade.stage.cancelled")) {
				return new StatusResponse("failed", PlatformErrorCode.NO_CANCEL_CANCELLED.getId(),
						PlatformErrorCode.NO_CANCEL_CANCELLED.getMessage());
			}
			if (stage.equals("upgrade.stage.none")) {
				return new StatusResponse("failed", PlatformErrorCode.NO_CANCEL_NONE.getId(),
						PlatformErrorCode.NO_CANCEL_NONE.getMessage());
			}
			if (mgr.cancelUpgrade()) {
				LOG.info("cancel successful");
				// The stage is read again after a successful cancel, because the upgrade may have
				// finished in the meantime; that case is reported as NO_CANCEL_COMPLETED rather
				// than as a successful cancel.
				if (SoftwareManager.getUpgradeStage().equals("upgrade.stage.completed")) {
					return new StatusResponse("failed", PlatformErrorCode.NO_CANCEL_COMPLETED.getId(),
							PlatformErrorCode.NO_CANCEL_COMPLETED.getMessage());
				}
				return new StatusResponse("complete", PlatformErrorCode.CANCEL_SUCCESS.getId(),
						PlatformErrorCode.CANCEL_SUCCESS.getMessage());
			}
			// When cancelUpgrade returns false, the manager's messages become the response reason,
			// paired with UNKNOWN_ERROR.
			String reason = Utility.displayManagerMessages(mgr);
			LOG.error("Unable to cancel because of " + reason);
			return new StatusResponse("failed", PlatformErrorCode.UNKNOWN_ERROR.getId(), reason);
		} else {
			LOG.error("session ids do not match");
			return new StatusResponse("No Upgrade in Progress", PlatformErrorCode.SESSIONID_MISMATCH.getId(),
					PlatformErrorCode.SESSIONID_MISMATCH.getMessage());
		}
	}

	/**
	 * Acts only when upgradeLedger.csv exists and is non-empty. If CurrentStageLedger reports
	 * "complete", the file replaces lastUpgradeLedger.csv; any other status deletes it as stale.
	 * As a result, lastUpgradeLedger.csv is only ever replaced by a ledger from a completed run.
	 */
	private void createLastUpgradeLedger() throws PlatformApiException {
		File ledgerFile = new File("/common/log/install/upgradeLedger.csv");
		File lastUpgradeLedgerFile = new File("/common/log/install/lastUpgradeLedger.csv");
		if ((ledgerFile.exists()) && (ledgerFile.length() != 0)) {
			CurrentStageLedger currentStageLedger = new CurrentStageLedger();
			String status = currentStageLedger.getStatus();
			if ("complete".equals(status)) {
				LOG.debug("Got valid " + " upgradeLedger file, renaming " + " it lastUpgradeLedger file");
				try {
					Path sourcePath = Paths.get("/common/log/install/upgradeLedger.csv");
					if (ledgerFile.exists()) {
						// Files.move below is called without REPLACE_EXISTING and fails if the
						// target exists, so the old target is removed first.
						lastUpgradeLedgerFile.delete();
					}
					// resolve with an absolute path returns that path unchanged, so the target is
					// lastUpgradeLedger.csv in the same directory.
					Files.move(sourcePath, sourcePath.resolve("/common/log/install/lastUpgradeLedger.csv"));
				} catch (IOException ioe) {
					LOG.error("Rename failed from " + "/common/log/install/upgradeLedger.csv" + "to"
							+ "/common/log/install/lastUpgradeLedger.csv" + Utility.getStackTrace(ioe));
					// A failed move becomes INSTALL_CLUSTER_UPGRADE_RENAME_FILE_FAILURE with 500.
					throw new PlatformApiException(PlatformErrorCode.INSTALL_CLUSTER_UPGRADE_RENAME_FILE_FAILURE,
							500);
				}
			} else {
				LOG.debug("Got invalid or stale " + "current upgradeLedger file" + ", deleting it");
				ledgerFile.delete();
			}
		}
	}
}
