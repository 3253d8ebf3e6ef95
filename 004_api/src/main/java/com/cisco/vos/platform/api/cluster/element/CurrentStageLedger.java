/*
 * Reports progress of the current upgrade from the ledger CSV read when the object is built. Each
 * row holds a timestamp in column 0 and a stage name in column 1, and the first row also carries
 * the session id in column 2. Status, current stage and elapsed times come from the first and last
 * rows, while the waiting-on value comes from the checkpoint rule for the last stage. Each
 * instance keeps its own snapshot, so only a new instance sees rows appended later.
 */
package com.cisco.vos.platform.api.cluster.element;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.CheckPointStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.DependsOnBean;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.services.CheckPointInstallService;
import com.cisco.vos.platform.api.cluster.util.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CurrentStageLedger extends StageLedger {
	private static final Log LOG = LogFactory.getLog(CurrentStageLedger.class);
	/**
	 * Snapshot of the ledger rows, set once in the constructor and never refreshed.
	 */
	List<String[]> fileContent = null;

	public CurrentStageLedger() throws PlatformApiException {
		try {
			fileContent = Utility.readCSVFile ("/common/log/install/upgradeLedger.csv");
		} catch (IOException e) {
			LOG.error("Unable to read file/common/log/install/upgradeLedger.csv" + Utility.getStackTrace(e));
			throw new PlatformApiException (ErrorCodes.PlatformErrorCode.CURRENT_UPGRDADE_LEDGER_FILE_READ_ERROR, 500);
		}
	}

	@Override
	public List<String[]> getFileContent() {
		return fileContent;
	}

	@Override
	public String getElapsedTime() throws PlatformApiException {
		// Measured from the upgrade start found in the rows to the current time, both in
		// MM/dd/yyyy HH:mm:ss; an unparsable time becomes a PlatformApiException with status 500.
		String elapsedTime = "-";
		try {
			elapsedTime = "" + Utility.timeDiff (getUpgradeStartTime (fileContent),
							Utility.getCurrentTime(), "MM/dd/yyyy HH:mm:ss");
		} catch (ParseException e) {
			LOG.error("TIME parse error during Get elapsed time calculation");
			throw new PlatformApiException (ErrorCodes.PlatformErrorCode.UPGRADE_STATUS_PARSE_TIME_FORMAT_STAGE_ELAPSED_TIME_ERROR, 500);
		}
		return elapsedTime;
	}

	@Override
	public String getStage() {
		String stage = "-";
		// An empty ledger leaves the default. The null check only covers an
		// empty stage cell.
		if (!fileContent.isEmpty() && null != fileContent.get(fileContent.size() - 1)[1]) {
			stage = fileContent.get(fileContent.size() - 1)[1].trim();
		}
		return stage;
	}

	@Override
	public String getStatus() {
		// Example: a first stage of upgradeStart and a last stage of upgradeEnd give complete,
		// while upgradeStart with any other last stage gives inProgress, and any other first stage
		// stays unknown. An empty ledger or a row without a stage column throws
		// IndexOutOfBoundsException, which is caught and leaves unknown.
		String status = "unknown";
		try {
			if ("upgradeStart".equals (fileContent.get(0)[1].trim())) {
				status = "inProgress";
				if ("upgradeEnd".equals (fileContent.get(fileContent.size() - 1)[1].trim())) {
					status = "complete";
				}
			}
		} catch (IndexOutOfBoundsException e) {
			LOG.error("Exception while reading the stage from current stage ledger. " + e);
		}
		return status;
	}

	@Override
	public String getWaitingOnStage() {
		return null;
	}

	@Override
	public String getStageElapsed() throws PlatformApiException {
		String stage = getStage();
		String stageElapsedTime = "-";
		try {
			// Skipped for a finished upgrade, whose last stage is upgradeEnd, and for an empty
			// ledger, where getStage returns "-"; otherwise the result runs from the last row's
			// timestamp to now.
			if (!stage.equals ("upgradeEnd") && !fileContent.isEmpty()) {
				stageElapsedTime = "" + Utility.timeDiff (fileContent.get(fileContent.size() - 1)[0],
						        Utility.getCurrentTime(), "MM/dd/yyyy HH:mm:ss");
			}
		} catch (ParseException e) {
			LOG.error("TIME parse error during Get Stage elapsed time calculation");
			throw new PlatformApiException (ErrorCodes.PlatformErrorCode.UPGRADE_STATUS_PARSE_TIME_FORMAT_STAGE_ELAPSED_TIME_ERROR, 500);
		}
		return stageElapsedTime;
	}

	@Override
	public String getWaitingOn() {
		String waitingOn = null;
		String stage = getStage();
		CheckPointInstallService checkPointInstallService = new CheckPointInstallService();
		try {
			CheckPointStatus depencyOnRule = checkPointInstallService.getDepencyOnRule(stage);
			// Only a rule whose status is exactly "wait" yields a value, formatted as the
			// dependsOn type and stage joined by a slash; any failure, a null rule included, is
			// logged and leaves null.
			if (!Utility.checkNullAndEmpty(depencyOnRule.getStatus()) && "wait".equals(depencyOnRule.getStatus())) {
				DependsOnBean dependsOnBean = depencyOnRule.getDependsOn();
				waitingOn = dependsOnBean.getType()+ "/" + dependsOnBean.getStage();
			}
		} catch (Exception e) {
			LOG.error("Unable to get CheckPointStatus for stage : " + stage, e);
		}

		return waitingOn;
	}

	@Override
	public String getSessionId() {
		// Unlike getStatus, an empty ledger here throws IndexOutOfBoundsException to the caller.
		return fileContent.get(0)[2].trim();
	}
}
