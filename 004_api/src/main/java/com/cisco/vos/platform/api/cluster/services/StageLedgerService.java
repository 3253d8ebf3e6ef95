/*
 * Builds a StageDetailsResponse holding overall upgrade info plus per-stage rows for the current
 * upgrade and the previous one, read from CSV ledger files. csvToStageLedgerRecordList parses each
 * ledger into StageLedgerRecord beans, and computeDuration gives every row but the last a duration
 * from the next row's start time; each caller then handles the last row. Cop upgrades skip the
 * files and get fixed placeholder values. Read and parse failures are logged and become empty
 * lists, "none" or fallback strings rather than errors.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.CurrentStageLedger;
import com.cisco.vos.platform.api.cluster.element.DefaultStageLedger;
import com.cisco.vos.platform.api.cluster.rest.beans.StageDetailsResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.StageLedgerRecord;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeInfo;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;
import com.opencsv.CSVReader;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.CsvToBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StageLedgerService {
	private static final Log LOG = LogFactory.getLog(StageLedgerService.class);

	public StageDetailsResponse stageDetailsAsJson() {

		UpgradeState upgradeState = SoftwareManager.getUpgradeState();
		String upgradeType = upgradeState.getUpgradeFile().getInternalUpgradeType();
		if (upgradeType.equals("cop")) {
			return copUpgradeSteps();
		}

		StageDetailsResponse stageDetails = new StageDetailsResponse();
		stageDetails.setUpgradeInfo(getClusterUpgradeInfo());
		stageDetails.setCurrentUpgradeSteps(getCurrentUpgradeStages());
		stageDetails.setHistoricalUpgradeSteps(getHistoricalUpgradeStages());
		return stageDetails;
	}

	private List<StageLedgerRecord> csvToStageLedgerRecordList(FileReader fileReader) {

		// Closing this CSVReader after parsing also closes the FileReader passed in; a failure to
		// close is only logged.
		CSVReader csvReader = new CSVReader(fileReader, ',');
		/*
		 * The CsvtoBean converter will not throw an exception if the amount of
		 * fields and columns is different. The ledger columns are expected in
		 * the order start time, stage name, matching this column mapping.
		 */
		ColumnPositionMappingStrategy mapStrategy = new ColumnPositionMappingStrategy();
		mapStrategy.setType(StageLedgerRecord.class);
		String[] columns = new String[] { "startTime", "stageName" };
		mapStrategy.setColumnMapping(columns);
		CsvToBean<StageLedgerRecord> csvToBean = new CsvToBean<StageLedgerRecord>();
		List<StageLedgerRecord> list = csvToBean.parse(mapStrategy, csvReader);
		try {
			csvReader.close();
		} catch (IOException e) {
			LOG.error("Could not close the UpgradeLedgerFile ", e);
		}
		return list;
	}

	private void computeDuration(List<StageLedgerRecord> list) {
		/*
		 * Each stage lasts until the next stage starts; the difference in
		 * seconds is converted to hours minutes seconds.
		 */
		for (int i = 0; i < list.size() - 1; i++) {
			try {
				long durationInSec;
				String duration;
				durationInSec = Utility.timeDiff(list.get(i).getStartTime(), list.get(i + 1).getStartTime(),
						"MM/dd/yyyy HH:mm:ss");
				LOG.info("---------------------------> setting the duration : " + durationInSec);
				list.get(i).setDurationInSec(durationInSec);
				duration = Utility.convertSecondsToHourMinutesFormat(Long.toString(durationInSec));
				list.get(i).setDuration(duration);
			} catch (ParseException e) {
				LOG.error("Could not parse start time for stages " + list.get(i).getStageName()
						+ " " + list.get(i + 1).getStageName(), e);
				list.get(i).setDuration("00:00:00");
			}
		}
	}

	private List<StageLedgerRecord> getCurrentUpgradeStages() {
		List<StageLedgerRecord> stageDetails = new ArrayList<StageLedgerRecord>();

		try {
			// A missing file yields an empty list; an empty ledger is returned before any duration
			// work.
			stageDetails = csvToStageLedgerRecordList(new FileReader("/common/log/install/upgradeLedger.csv"));
			if (stageDetails.isEmpty()) {
				return stageDetails;
			}
			computeDuration(stageDetails);

			// Set the duration for the last stage in ledger
			if ("upgradeEnd".equals(stageDetails.get(stageDetails.size() - 1).getStageName().trim())) {
				stageDetails.get(stageDetails.size() - 1).setDuration("-");
			} else {
				Long durationInSec = Utility.timeDiff(stageDetails.get(stageDetails.size() - 1).getStartTime(),
						Utility.getCurrentTime(), "MM/dd/yyyy HH:mm:ss");
				String duration = Utility.convertSecondsToHourMinutesFormat(durationInSec.toString());
				stageDetails.get(stageDetails.size() - 1).setDurationInSec(durationInSec);
				stageDetails.get(stageDetails.size() - 1).setDuration(duration);
			}
		} catch (FileNotFoundException e) {
			LOG.error("Could not read from UpgradeLedger.csv file ", e);
			stageDetails = new ArrayList<StageLedgerRecord>();
		} catch (ParseException e) {
			LOG.error("Could not compute duration for last stage in UpgradeLedger.csv file", e);
			/*
			 * This is to set the duration of the last log entry to something
			 * easily identifiable as an exception enabling us to realize that
			 * the duration compute failed.
			 */
			if (!stageDetails.isEmpty())
				stageDetails.get(stageDetails.size() - 1).setDuration("00:00:00");
		}
		return stageDetails;
	}

	private List<StageLedgerRecord> getHistoricalUpgradeStages() {
		List<StageLedgerRecord> stageDetails;
		FileReader inFReader;
		try {

			File histLedgerFile = new File("/common/log/install/lastUpgradeLedger.csv");
			// Falls back to the sample ledger shipped under /usr/local/platform/conf when no
			// previous run has been archived.
			if (histLedgerFile.exists()) {
				inFReader = new FileReader("/common/log/install/lastUpgradeLedger.csv");
			} else {
				inFReader = new FileReader("/usr/local/platform/conf/sampleUpgradeLedger.csv");
			}
			stageDetails = csvToStageLedgerRecordList(inFReader);
			computeDuration(stageDetails);

			// The last stage should have no update
			if (!stageDetails.isEmpty())
				stageDetails.get(stageDetails.size() - 1).setDuration("-");
		} catch (FileNotFoundException e) {
			LOG.error("Cannot read from Historical Ledger file ", e);
			stageDetails = new ArrayList<StageLedgerRecord>();
		}
		return stageDetails;
	}

	private UpgradeInfo getClusterUpgradeInfo() {
		UpgradeInfo upgradeInfo = new UpgradeInfo();
		try {
			CurrentStageLedger currentStageLedger = new CurrentStageLedger();
			DefaultStageLedger defaultStageLedger = new DefaultStageLedger();
			String upgradeStartTime = currentStageLedger.getUpgradeStartTime(currentStageLedger.getFileContent());
			// The expected duration comes from the default ledger, while the elapsed time, status
			// and start time come from the current ledger.
			upgradeInfo.setDuration(defaultStageLedger.getInstallDuration(defaultStageLedger.getFileContent()));
			upgradeInfo.setElapsed(currentStageLedger.getElapsedTime());
			upgradeInfo.setStatus(currentStageLedger.getStatus());
			upgradeInfo.setUpgradeStartTime(getTimeInDefaultFormat(upgradeStartTime));
			upgradeInfo.setTotalUpgradeSteps(Utility.getTotalUpgradeSteps());
		} catch (Exception e) {
			LOG.error("Could not get UpgradeInfo content ", e);
			/*
			 * Set everything to none
			 */
			upgradeInfo.setDuration("none");
			upgradeInfo.setElapsed("none");
			upgradeInfo.setStatus("none");
			upgradeInfo.setUpgradeStartTime("none");
			upgradeInfo.setTotalUpgradeSteps("none");
		}
		return upgradeInfo;
	}

	private StageDetailsResponse copUpgradeSteps() {
		StageDetailsResponse stageDetails = new StageDetailsResponse();

		List<StageLedgerRecord> currentUpgradeStages = new ArrayList<StageLedgerRecord>();
		List<StageLedgerRecord> historicalUpgradeStages = new ArrayList<StageLedgerRecord>();
		UpgradeInfo infoUpgrade = new UpgradeInfo();
		stageDetails.setCurrentUpgradeSteps(currentUpgradeStages);
		stageDetails.setHistoricalUpgradeSteps(historicalUpgradeStages);

		infoUpgrade.setDuration("-1");
		infoUpgrade.setElapsed("-1");
		// The status is fixed at "inProgress" whatever the real stage is, and both step lists are
		// empty.
		infoUpgrade.setStatus("inProgress");
		infoUpgrade.setUpgradeStartTime("unknown");
		infoUpgrade.setTotalUpgradeSteps("-1");

		stageDetails.setUpgradeInfo(infoUpgrade);

		return stageDetails;
	}

	/*
	 * Convert a time stamp in "MM/dd/yyyy HH:mm:ss" to a default time format
	 * with day, time etc.
	 */
	private String getTimeInDefaultFormat(String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try {
			// Date.toString renders the time in the JVM's default time zone; if parsing fails, the
			// input string is returned unchanged.
			return sdf.parse(timeStamp).toString();
		} catch (ParseException e) {
			LOG.error("Cannot convert Start time to standard format", e);
			return timeStamp;
		}
	}
}
