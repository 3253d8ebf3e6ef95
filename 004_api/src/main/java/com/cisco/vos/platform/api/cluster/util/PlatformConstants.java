/*
 * Holds shared constants for cluster upgrade handling: ledger and rule file paths, time and
 * duration patterns, status and stage strings, job and role names, REST paths and retry limits.
 * The constructor is private, so the class cannot be instantiated from other classes. Beyond plain
 * values, it builds an unmodifiable list of HTTP status codes treated as transient when the class
 * loads. It also defines the RebootBatches enum, which maps batch numbers 1 to 8 to constants and
 * finds the batch that follows a given number.
 */
package com.cisco.vos.platform.api.cluster.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformConstants {

    //Upgrade paths
    public static final String SAMPLE_LEDGER_FILE = "/usr/local/platform/conf/sampleUpgradeLedger.csv";
    public static final String SAMPLE_CCM_LEDGER_FILE = "/usr/local/platform/conf/sampleUpgradeLedgerCCM.csv";
    public static final String CURRENT_LEDGER_FILE = "/common/log/install/upgradeLedger.csv";
    public static final String LAST_LEDGER_FILE = "/common/log/install/lastUpgradeLedger.csv";
    public static final String STAGE_DEPENDENCY_RULE_FILE = "/usr/local/platform/conf/StageDependencyRule.txt";
    /**
     * HH gives 24-hour hours, so 2 pm prints as 14, and seconds are included.
     */
    public static final String TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    /**
     * Durations use the same HH:mm:ss layout as times, and DURATION_ZERO is that layout's zero
     * value.
     */
    public static final String DURATION_FORMAT = "HH:mm:ss";
    public static final String DURATION_ZERO = "00:00:00";
    public static final String UPGRADE_START = "upgradeStart";
    public static final String UPGRADE_END = "upgradeEnd";

    //Upgrade status
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String UPGRADE_TYPE = "Upgrade";
    public static final long MAX_CACHE_DURATION = 1800;
    /**
     * Result texts do not always match their names: RESULT_UNDETERMINED is "unknown" and
     * RESULT_NOT_APPLICABLE is a single dash, so compare by constant rather than by the expected
     * word.
     */
    public static final String RESULT_NONE = "none";
    public static final String RESULT_STARTED = "started";
    public static final String RESULT_INPROGRESS = "inProgress";
    public static final String RESULT_COMPLETE = "complete";
    public static final String RESULT_UNDETERMINED = "unknown";
    public static final String RESULT_FAILED = "failed";
    public static final String NO_UPGRADE_IN_PROGRESS = "No Upgrade in Progress";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_CANCELLED = "cancelled";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_NO_RESPONSE = "no response";
    public static final String RESULT_UNREACHABLE = "unreachable";
    public static final String RESULT_NOT_APPLICABLE = "-";
    /**
     * A String holding "-1", not an int, so it compares only against text.
     */
    public static final String VALUE_NOT_KNOWN = "-1";
    public static final String COMMAND_START = "start";
    public static final String COMMAND_WAIT = "wait";
    public static final String COMMAND_NONE = "None";
    public static final int CHECK_POINT_MAX_RETRY = 3;
    /**
     * Both paths are relative, with no leading slash and a trailing slash, so text added after
     * them starts a new path segment.
     */
    public static final String INSTALL_STATUS_URL = "platformcom/api/v1/software/install/";
    public static final String INSTALL_STAGES_URL = "platformcom/api/v1/software/installstages/";
    public static final int INSTALL_STATUS_RETRY_AFTER_TIME = 4000;

    //Business logic constants
    public static final int UCM_ROLE = 1;
    public static final int IMNP_ROLE = 2;
    public static final String REQUEST_COMPLETE = "internal.request.complete";
    public static final String REQUEST_PROCESSING = "internal.request.processing";
    public static final String REQUEST_UNDETERMINED = "error.undetermined.result";
    /**
     * Stage texts come in two styles, capitalized ones such as "Download complete" and lowercase
     * ones such as "download done". The wording differs too, so each constant must be used where
     * its exact text is expected.
     */
    public static final String STAGE_IDLE = "Idle";
    public static final String STAGE_DOWNLOAD = "Download";
    public static final String STAGE_DOWNLOAD_COMPLETE = "Download complete";
    public static final String STAGE_INSTALL = "Install";
    public static final String STAGE_INSTALL_COMPLETE = "Install complete";
    public static final String STAGE_COMPLETED = "Upgrade complete";
    public static final String STAGE_CONFIGURING = "Configuring";
    public static final String STAGE_DETERMINING_FILES = "Determining files";
    public static final String STAGE_ERROR = "Error";
    public static final String STAGE_EXPORTED = "Upgrade exported";
    public static final String STAGE_CANCEL = "Cancel";
    public static final String STAGE_DOWNLOAD_REQUESTED = "download requested";
    public static final String STAGE_DOWNLOAD_FAILED = "download failed";
    public static final String STAGE_DOWNLOADING = "downloading";
    public static final String STAGE_DOWNLOAD_DONE = "download done";
    public static final String STAGE_CHECKSUMMING = "checksumming";
    public static final String STAGE_VALIDATING = "validating";
    public static final String STAGE_VALIDATED = "validated";
    public static final String STAGE_CANCEL_REQUESTED = "cancel requested";
    public static final String STAGE_CANCELLED = "cancelled";
    public static final String STAGE_INSTALL_REQUESTED = "install requested";
    public static final String STAGE_INSTALL_FAILED = "install failed";
    public static final String STAGE_INSTALLING = "installing";
    public static final String STAGE_INSTALL_DONE = "install done";
    public static final String ZERO = "0";
    public static final int MAX_NODES_IN_MEGACLUSTER = 27;
    public static final String UCM_PUB = "UCM_PUB";
    public static final String UCM_SUB = "UCM_SUB";
    public static final String IMP_PUB = "IMP_PUB";
    public static final String IMP_SUB = "IMP_SUB";
    public static final String CALLMANAGER = "callmanager";
    public static final String CUPS = "cups";
    public static final String CUCM = "CUCM";
    public static final String CUP = "CUP";
    public static final String DOWNLOAD_JOB = "download";
    public static final String UPGRADE_JOB = "upgrade";
    public static final String REBOOT_JOB = "reboot";
    public static final String SWITCHVERSION_JOB = "switchversion";
    public static final String STAGE_SWITCH_COMPLETE = "Switch complete";
    public static final String STAGE_REBOOT_COMPLETE = "Reboot complete";
    /**
     * RESOURCE_DOWNLOAD has the same text as DOWNLOAD_JOB, so the two cannot be told apart by
     * value alone.
     */
    public static final String RESOURCE_DOWNLOAD = "download";
    public static final String RESOURCE_INSTALL = "install";
    public static final int NOT_REACHABLE = 451;
    public static final String CLUSTER_UPGRADE_ENV_FILE = "/common/log/install/clusterUpgradeEnv.txt";
    public static final String CLUSTER_ENV = "cluster";
    public static final String COP_UPGRADE_TYPE = "cop";
    /**
     * A char rather than a String, unlike the other text constants, for places that need a single
     * delimiter character.
     */
    public static final char COMMA_DELIMITER = ',';
    public static final Object NULL_OBJECT = null;
    public static final String WAITING_ON = "Waiting on ";
    public static final String BROKEN_CONNECTION = "broken connection";
    public static final String BROKEN_CONNECTION_MESSAGE = "Connection lost";
    public static final int CLUSTER_STATUS_FETCH_ATTEMPTS = 10;

    /**
     * Called from the static initializer of transientErrorCodes; it wraps a freshly built list so
     * the stored copy rejects changes.
     */
    public static List<Integer> populateTransientErrorCodes() {
        return Collections.unmodifiableList(getTransientErrorCodes());
    }

    /**
     * Transient HTTP error codes.
     *
     * @return List of Integers
     */
    public static List<Integer> getTransientErrorCodes() {
        List<Integer> transientErrorCodes;
        //Populate the transient codes: request timeout, service unavailable,
        //gateway timeout, not acceptable, not found
        transientErrorCodes = new ArrayList<Integer>();
        transientErrorCodes.add(408);
        transientErrorCodes.add(503);
        transientErrorCodes.add(504);
        transientErrorCodes.add(406);
        transientErrorCodes.add(404);
        // Each call returns a new mutable list, so a caller may change it without affecting the
        // stored copy.
        return transientErrorCodes;
    }

    /**
     * Transient HTTP error codes.
     */
    public List<Integer> getTransientErrorCodeList() {
        // Returns the unmodifiable list built at class load; add or remove calls on it throw
        // UnsupportedOperationException.
        return transientErrorCodes;
    }

    //transient error
    private static final List<Integer> transientErrorCodes = populateTransientErrorCodes();

    //Message constants
    public static final String PROCESSING_DOWNLOAD = "Processing download request";
    public static final String PROCESSING_INSTALL = "Processing install request";

    /**
     * Reboot batches numbered 1 to 8 in declaration order; getBatch and getNextBatch look them up
     * by number.
     */
    public enum RebootBatches {
        BATCH_1(1),
        BATCH_2(2),
        BATCH_3(3),
        BATCH_4(4),
        BATCH_5(5),
        BATCH_6(6),
        BATCH_7(7),
        BATCH_8(8);

        private int value;
        /**
         * Lookup from batch number to constant, filled once by the static block and read-only
         * afterwards.
         */
        private static final Map<Integer, RebootBatches> ENUM_MAP;

        static {
            // values() is complete here because enum constants are created before the static block
            // runs; the map is then wrapped read-only.
            Map<Integer, RebootBatches> map = new ConcurrentHashMap<Integer, RebootBatches>();
            for (RebootBatches batch : RebootBatches.values()) {
                map.put(batch.getValue(), batch);
            }
            ENUM_MAP = Collections.unmodifiableMap(map);
        }

        private RebootBatches(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Looks up batch + 1: 3 gives BATCH_4 and 0 gives BATCH_1, while 8 gives null because
         * there is no batch 9, so callers must treat null as the end.
         */
        public static RebootBatches getNextBatch(int batch) {
            return ENUM_MAP.get(batch + 1);
        }

        /**
         * Returns null for any number outside 1 to 8.
         */
        public static RebootBatches getBatch(int batch) {
            return ENUM_MAP.get(batch);
        }
    }

    /**
     * Private, so other classes cannot create instances and reach the constants only through the
     * class.
     */
    private PlatformConstants() {

    };

}
