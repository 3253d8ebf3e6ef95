/*
 * Builds an InstallStatusResponse for the current or the last upgrade by taking one of three
 * reporting paths. getInstallStatus reads the upgrade state from SoftwareManager. When no upgrade
 * is running, it answers with copInstallStatus for cop upgrades and with dummyInstallStatus
 * otherwise. When the caller owns a running upgrade, it fills the response from the current
 * ledger, taking the expected durations from lastUpgradeLedger.csv if that file exists and from
 * DefaultStageLedger otherwise. getCurrentStatusForClusterUpgrade turns the raw stage string into
 * the status word on every path. The three info objects are instance fields filled in place, so
 * calls on one instance share and overwrite them.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.CurrentStageLedger;
import com.cisco.vos.platform.api.cluster.element.DefaultStageLedger;
import com.cisco.vos.platform.api.cluster.element.LastInstallStageLedger;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes.PlatformErrorCode;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeStageInfo;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstallStatusService {

	private static final Log LOG = LogFactory.getLog(InstallStatusService.class);
	private SoftwareManager softwareManager = null;
	private String sessionId = null;
	/**
	 * These objects are reused across calls, and a value set by an earlier call stays unless the
	 * current path overwrites it; for example, dummyInstallStatus never sets the start time, the
	 * total steps, waitingOn or the stage index.
	 */
	UpgradeInfo infoUpgrade = new UpgradeInfo();
	UpgradeStageInfo infoUpgradeStage = new UpgradeStageInfo();
	InstallStatusResponse infoResponse = new InstallStatusResponse();

	public InstallStatusService(String sessionId) {
		this.sessionId = sessionId;
		this.softwareManager = SoftwareManager.getInstance();
	}

	/**
	 * Gets the Install Status
	 * 
	 * @return InstallStatusResponse
	 * @throws PlatformApiException
	 */
	public InstallStatusResponse getInstallStatus() throws PlatformApiException {

		String upgradeStage = null;
		UpgradeState upgradeState = SoftwareManager.getUpgradeState();

		upgradeStage = upgradeState.getStage();
		String upgradeType = upgradeState.getUpgradeFile().getInternalUpgradeType();
		// With no upgrade in progress, any session gets a status; the ownership check applies only
		// to a running upgrade.
		if (!SoftwareManager.isUpgradeInProgress()) {
			if (upgradeType.equals("cop")) {
				LOG.info("It's cop file upgrade ");
				return copInstallStatus(upgradeStage);
			}
			return dummyInstallStatus(upgradeStage);

		} else if (SoftwareManager.isUpgradeOwner(sessionId)) {
			LOG.debug("Valid session Id to get install status");
			// The error stage is read again from SoftwareManager here and is signalled by throwing
			// UPGRADE_STATUS_FAILED, not by returning a response.
			if ("upgrade.stage.error".equals(SoftwareManager.getUpgradeStage())) {
				throw new PlatformApiException(PlatformErrorCode.UPGRADE_STATUS_FAILED,
						"failed");
			} else if (upgradeType.equals("cop")) {
				LOG.info("It's cop file upgrade ");
				return copInstallStatus(upgradeStage);
			} else {
				CurrentStageLedger currentStageLedger = new CurrentStageLedger();
				List fileContent = currentStageLedger.getFileContent();
				// The upgrade has started, but the ledger has no rows yet: the placeholder values
				// of copInstallStatus are returned, and only the status reflects the stage.
				if (null == fileContent || fileContent.isEmpty()) {
					LOG.info("Upgrade started, but no updates in"
							+ " /common/log/install/upgradeLedger.csv");

					return copInstallStatus(upgradeStage);
				} else {
					DefaultStageLedger defaultStageLedger = new DefaultStageLedger();
					infoUpgrade.setStatus(getCurrentStatusForClusterUpgrade(upgradeStage));
					infoUpgrade.setElapsed(currentStageLedger.getElapsedTime());
					infoUpgrade.setUpgradeStartTime(
							currentStageLedger.getUpgradeStartTime(currentStageLedger.getFileContent()));
					infoUpgrade.setTotalUpgradeSteps(Utility.getTotalUpgradeSteps());
					// Get the install duration from the last install
					// ledger
					File lastUpgradeLedgerFile = new File("/common/log/install/lastUpgradeLedger.csv");
					// Expected durations come from the last completed run when its ledger exists;
					// the stage duration is looked up by the name of the stage the current ledger
					// is in.
					if (lastUpgradeLedgerFile.exists()) {
						LastInstallStageLedger lastInstallStageLedger = new LastInstallStageLedger();
						infoUpgrade
								.setDuration(lastInstallStageLedger.getInstallDuration(lastInstallStageLedger.getFileContent()));
						infoUpgradeStage
								.setDuration(
										lastInstallStageLedger.getStageDuration(currentStageLedger.getStage()));
					} else {
						infoUpgrade
								.setDuration(defaultStageLedger.getInstallDuration(defaultStageLedger.getFileContent()));
						infoUpgradeStage
								.setDuration(
										defaultStageLedger.getStageDuration(currentStageLedger.getStage()));
					}						
					infoUpgradeStage
							.setElapsed(currentStageLedger.getStageElapsed());
					infoUpgradeStage
						.setStage(currentStageLedger.getStage());
					infoUpgradeStage.setWaitingOn(currentStageLedger.getWaitingOn());
					// Get upgrade stage index.
					infoUpgradeStage.setStageIndex(Utility.getUpgradeStep(infoUpgradeStage.getStage()));
					infoResponse.setUpgradeInfo(infoUpgrade);
					infoResponse.setUpgradeStageInfo(infoUpgradeStage);

					return infoResponse;
				}
			}
		} else {
			LOG.error("Invalid session Id to get install status");
			throw new PlatformApiException(PlatformErrorCode.SESSIONID_MISMATCH, "failed");
		}
	}
	
	/**
	 * A cop upgrade has no stage ledger, so every field gets a fixed "-1" or "unknown" and only
	 * the status is computed; for example, "upgrade.stage.installing" gives "inProgress".
	 */
	public InstallStatusResponse copInstallStatus(String upgradeStage) {
		infoUpgradeStage.setDuration("unknown");
		infoUpgradeStage.setStage("unknown");
		infoUpgradeStage.setElapsed("-1");
		infoUpgradeStage.setWaitingOn("-1");
		infoUpgrade.setDuration("-1");
		infoUpgrade.setElapsed("-1");
		infoUpgrade.setUpgradeStartTime("unknown");
		infoUpgrade.setStatus(getCurrentStatusForClusterUpgrade(upgradeStage));
		infoUpgrade.setTotalUpgradeSteps("-1");

		infoResponse.setUpgradeInfo(infoUpgrade);
		infoResponse.setUpgradeStageInfo(infoUpgradeStage);
		return infoResponse;
	}
	
	/*
	 * The upgrade state might not be present when the install has got over.
	 * Here we handle 2 cases viz. 1) Installation phase starting 2)
	 * Installation complete
	 */
	public InstallStatusResponse dummyInstallStatus(String upgradeStage) throws PlatformApiException {

		// Covers two cases: a finished install, and anything else, which is shown as idle or
		// failed.
		String status = getCurrentStatusForClusterUpgrade(upgradeStage);
		if ("complete".equals(status)) {
			try {
				// Get the details from the current ledger file if it exists
				CurrentStageLedger currentStageLedger = new CurrentStageLedger();

				// Elapsed time comes from the current ledger; if reading it throws a
				// PlatformApiException, both elapsed values become "unknown".
				infoUpgradeStage.setElapsed(currentStageLedger.getElapsedTime());
				infoUpgrade.setElapsed(currentStageLedger.getElapsedTime());

			} catch (PlatformApiException pte) {
				infoUpgradeStage.setElapsed("unknown");
				infoUpgrade.setElapsed("unknown");
			}
			LOG.info("CLUPGR: Installation Complete");
			File lastUpgradeLedgerFile = new File("/common/log/install/lastUpgradeLedger.csv");
			if (lastUpgradeLedgerFile.exists()) {
				LastInstallStageLedger lastInstallStageLedger = new LastInstallStageLedger();
				infoUpgrade
						.setDuration(lastInstallStageLedger.getInstallDuration(lastInstallStageLedger.getFileContent()));
				// With no stage active, the stage duration is set to the whole-install duration as
				// well.
				infoUpgradeStage
						.setDuration(
								lastInstallStageLedger.getInstallDuration(lastInstallStageLedger.getFileContent()));

			} else {
				DefaultStageLedger defaultStageLedger = new DefaultStageLedger();
				infoUpgrade.setDuration(defaultStageLedger.getInstallDuration(defaultStageLedger.getFileContent()));
				infoUpgradeStage
						.setDuration(defaultStageLedger.getInstallDuration(defaultStageLedger.getFileContent()));
			}

			infoUpgradeStage.setStage("Upgrade complete");
		} else {
			LOG.info("CLUPGR: Starting Installation phase");
			infoUpgradeStage.setDuration("-");
			infoUpgradeStage.setElapsed("-");
			infoUpgrade.setDuration("-");
			infoUpgrade.setElapsed("-");
			// An "inProgress" or "unknown" status still shows the stage as "Idle"; only "failed"
			// is shown as the stage name.
			String stage = "Idle";
			if (status.equals("failed")) {
				stage = status;

			}
			infoUpgradeStage.setStage(stage);
		}

		infoUpgrade.setStatus(status);
		infoResponse.setUpgradeInfo(infoUpgrade);
		infoResponse.setUpgradeStageInfo(infoUpgradeStage);
		return infoResponse;

	}
	
	/*
	 * To set the required upgrade phase details
	 */
	public String getCurrentStatusForClusterUpgrade(String upgradeStage) {

		// The "-" default is never returned, because every branch below assigns a value.
		String currentUpgradeStatus = "-";

		// Seven stage names map to "inProgress". A null or unlisted stage, such as
		// "upgrade.stage.cancelled", falls through to "unknown", since equals is called on the
		// literal.
		if ("upgrade.stage.checksumming".equals(upgradeStage)
				|| "upgrade.stage.configuring".equals(upgradeStage)
				|| "upgrade.stage.downloading".equals(upgradeStage)
				|| "upgrade.stage.determining.files".equals(upgradeStage)
				|| "upgrade.stage.validating".equals(upgradeStage)
				|| "upgrade.stage.validated".equals(upgradeStage)
				|| "upgrade.stage.installing".equals(upgradeStage)) {
			currentUpgradeStatus = "inProgress";
		} else if ("upgrade.stage.completed".equals(upgradeStage)) {
			currentUpgradeStatus = "complete";
		} else if ("upgrade.stage.error".equals(upgradeStage)) {
			currentUpgradeStatus = "failed";
		} else {
			// This case should not occur. Just another check
			// Apart from above mentioned stages, any other
			// stage is reported as unknown
			currentUpgradeStatus = "unknown";
		}
		return currentUpgradeStatus;
	}
}
