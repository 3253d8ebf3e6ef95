/*
 * Answers questions about the reference upgrade sequence. The sample ledger CSV, loaded once into
 * a static list shared by all instances, supplies stage order, descriptions and per-stage
 * durations, and a second sample file for the CCM ledger is indexed by stage name. Both loads run
 * lazily in the constructor, and a failed read leaves nothing cached, so the next construction
 * retries. Lookups scan the rows in order and keep the last match, reading the timestamp from
 * column 0, the stage from column 1 and the description from column 2.
 */
package com.cisco.vos.platform.api.cluster.element;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.util.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultStageLedger extends StageLedger {

	private static final Log LOG = LogFactory.getLog(DefaultStageLedger.class);
	static List<String[]> fileContent = null;
	/**
	 * Maps a stage name to its 1-based row position in the CCM sample file; an empty map means it
	 * has not been loaded yet.
	 */
	static Map<String, Integer> ccmStageIndexMap = new HashMap<String, Integer>();

	public DefaultStageLedger() throws PlatformApiException {
		if (null == fileContent) {
			try {
				fileContent = Utility.readCSVFile ("/usr/local/platform/conf/sampleUpgradeLedger.csv");
			} catch (IOException e) {
				LOG.error("Unable to read file/usr/local/platform/conf/sampleUpgradeLedger.csv" + Utility.getStackTrace(e));
				throw new PlatformApiException (ErrorCodes.PlatformErrorCode.DEFAULT_UPGRDADE_LEDGER_FILE_READ_ERROR, 500);
			}
		}

		synchronized (DefaultStageLedger.class) {
		// Entries are collected in a local map and assigned only once the whole file has been
		// read, so a read failure leaves the static map empty and the next constructor tries
		// again. A stage listed twice maps to its later row.
		if (ccmStageIndexMap.isEmpty ()) {
			try {
				List<String[]> lines = Utility.readCSVFile ("/usr/local/platform/conf/sampleUpgradeLedgerCCM.csv");
				Map<String, Integer> map = new HashMap<String, Integer>();
				for (int i = 0; i < lines.size (); i++) {
					map.put (lines.get (i)[1].trim(), i+1);
				}
				ccmStageIndexMap = map;
			} catch (IOException e) {
				LOG.error("Unable to read file/usr/local/platform/conf/sampleUpgradeLedgerCCM.csv" + Utility.getStackTrace(e));
				throw new PlatformApiException (ErrorCodes.PlatformErrorCode.DEFAULT_UPGRDADE_LEDGER_FILE_READ_ERROR, 500);
			}
		}
		}
	}

	@Override
	public String getInstallDuration (List<String[]> installLedger) throws PlatformApiException {
		String installDuration = "-";
		try {
			// Measures the ledger passed in, not the sample file, from its first row to its last;
			// an empty list throws IndexOutOfBoundsException.
			installDuration = "" + Utility.timeDiff (installLedger.get(0)[0].trim(),
					           installLedger.get(installLedger.size()-1)[0].trim(), "MM/dd/yyyy HH:mm:ss");

		} catch (ParseException e) {
			LOG.error("TIME parse error during Get Install duration time calculation");
			throw new PlatformApiException (ErrorCodes.PlatformErrorCode.UPGRADE_STATUS_PARSE_TIME_FORMAT_DURATION_TIME_ERROR, 500);
		}
		return installDuration;
	}

	@Override
	public String getStageDuration (String stage) throws PlatformApiException {
		int i = 0;
		String duration = "-";
		if (stage.equals ("upgradeEnd")) {
			duration = "0";
		}
		try {
			// A stage's duration is the gap to the following row. Example: a stage on row 2 gives
			// timeDiff of the row 2 and row 3 times; a stage on the last row or an absent stage
			// stays "-", and upgradeEnd always gives "0".
			for (i = 0; i < fileContent.size(); i++) {
				if (stage.equals (fileContent.get(i)[1].trim())) {
					if (stage.equals ("upgradeEnd")) {
						duration = "0";
					} else if (i + 1 < fileContent.size()) {
						duration = ""+ Utility.timeDiff (fileContent.get(i)[0].trim(), fileContent.get(i + 1)[0].trim(),
								 	        		 "MM/dd/yyyy HH:mm:ss");
					}
				}
			}
		} catch (ParseException e) {
			LOG.error("TIME parse error during Get Stage duration time calculation");
			throw new PlatformApiException (ErrorCodes.PlatformErrorCode.UPGRADE_STATUS_PARSE_TIME_FORMAT_STAGE_DURATION_TIME_ERROR, 500);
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
				// Returned untrimmed, from the last row naming the stage.
				desc = fileContent.get(i)[2];
			}
		}
		return desc;
	}

	public int getStageIndex (String stage) throws PlatformApiException {
		int i = 0;
		int index = -1;
		for (i = 0; i < fileContent.size(); i++) {
			if (stage.equals (fileContent.get(i)[1].trim())) {
				// 1-based: a stage on the third row returns 3, and an absent stage returns -1.
				index = i+1;
			}
		}
		return index;
	}

	public int getStageIndex (String stage, String ledgerType) throws PlatformApiException {
		int index = -1;

		// Only "UCM_PUB" uses the CCM index, with -1 for an unknown stage; every other type uses
		// the sample ledger. A null ledgerType throws NullPointerException.
		if (ledgerType.equals ("UCM_PUB")) {
			index = ccmStageIndexMap.get (stage) == null ? index : ccmStageIndexMap.get (stage);
		} else {
			index = getStageIndex(stage);
		}
		return index;
	}

	@Override
	public List<String> getStageList() throws PlatformApiException {
		int i = 0;
		List<String> stageList = new ArrayList<String>();
		// Keeps file order and any duplicate stages.
		for (i = 0; i < fileContent.size(); i++) {
			stageList.add(fileContent.get(i)[1].trim());
		}
		return stageList;
	}
}
