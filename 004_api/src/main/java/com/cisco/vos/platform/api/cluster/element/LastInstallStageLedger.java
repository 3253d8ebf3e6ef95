/*
 * Reads the last upgrade ledger once into a static list shared by all instances and answers stage,
 * description, index and duration queries from it. A failed read caches nothing, so the next
 * construction tries again. Rows use column 0 for the timestamp, column 1 for the stage and column
 * 2 for the description, and lookups keep the last matching row.
 */
package com.cisco.vos.platform.api.cluster.element;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.util.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LastInstallStageLedger extends StageLedger {

	private static final Log LOG = LogFactory.getLog(LastInstallStageLedger.class);
	/**
	 * Loaded on first construction and not reloaded, so rows written to the file afterwards are
	 * not seen by later instances.
	 */
	static List<String[]> fileContent = null;

	public LastInstallStageLedger() throws PlatformApiException {
		if (null == fileContent) {
			try {
				fileContent = Utility.readCSVFile ("/common/log/install/lastUpgradeLedger.csv");
			} catch (IOException e) {
				LOG.error("Unable to read file/common/log/install/lastUpgradeLedger.csv" + Utility.getStackTrace(e));
				throw new PlatformApiException (ErrorCodes.PlatformErrorCode.LAST_UPGRADE_LEDGER_FILE_READ_ERROR, 500);
			}
		}

	}

	@Override
	public String getInstallDuration(List<String[]> installLedger) throws PlatformApiException {
		String installDuration = "-";
		try {
			// Spans the list passed in, from its first row's time to its last; an empty list
			// throws IndexOutOfBoundsException.
			installDuration = "" + Utility.timeDiff(installLedger.get (0)[0].trim(),
					    installLedger.get(installLedger.size() - 1)[0].trim(), "MM/dd/yyyy HH:mm:ss");
		} catch (ParseException e) {
			LOG.error("TIME parse error during Get Install duration time calculation");
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.UPGRADE_STATUS_PARSE_TIME_FORMAT_DURATION_TIME_ERROR, 500);
		}
		return installDuration;
	}

	public static String getDuration() {
		// Always returns null.
		return null;
	}

	@Override
	public String getStageDuration(String stage) throws PlatformApiException {
		int i = 0;
		String duration = "-";
		if (stage.equals("upgradeEnd")) {
			duration = "0";
		}
		try {
			// Gap from the stage's row to the next row's time; upgradeEnd gives "0", and an absent
			// stage or one on the last row stays "-".
			for (i = 0; i < fileContent.size(); i++) {
				if (stage.equals (fileContent.get(i)[1].trim())) {
					if (stage.equals ("upgradeEnd")) {
						duration = "0";
					} else if (i + 1 < fileContent.size()) {
						duration = "" + Utility.timeDiff(fileContent.get(i)[0].trim(), fileContent.get(i + 1)[0].trim(),
								 	        		     "MM/dd/yyyy HH:mm:ss");
					}
				}
			}
		} catch (ParseException e) {
			LOG.error("TIME parse error during Get Stage duration time calculation");
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.UPGRADE_STATUS_PARSE_TIME_FORMAT_STAGE_DURATION_TIME_ERROR, 500);
		}
		return duration;
	}

	@Override
	public List<String[]> getFileContent() {
		return fileContent;
	}

	@Override
	public String getStageDescription(String stage) {
		int i = 0;
		String desc = "unknown";
		for (i = 0; i < fileContent.size(); i++) {
			if (stage.equals (fileContent.get(i)[1].trim())) {
				// Returned untrimmed; when the stage appears more than once, the last row wins.
				desc = fileContent.get(i)[2];
			}
		}
		return desc;
	}

	@Override
	public int getStageIndex(String stage) throws PlatformApiException {
		int i = 0;
		int index = -1;
		for (i = 0; i < fileContent.size(); i++) {
			if (stage.equals(fileContent.get(i)[1].trim())) {
				// 0-based here, unlike the 1-based index in DefaultStageLedger: a stage on the
				// third row returns 2, and an absent stage returns -1.
				index = i;
			}
		}
		return index;
	}

	@Override
	public List<String> getStageList() throws PlatformApiException {
		int i = 0;
		List<String> stageList = new ArrayList<String>();
		for (i = 0; i < fileContent.size(); i++) {
			stageList.add(fileContent.get(i)[1].trim());
		}
		return stageList;
	}
}
