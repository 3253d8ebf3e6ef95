/*
 * Defines numbered platform error codes, each pairing an integer id with a readable message. The
 * comment lines group them into families: upgrade status (4096 upward), check-point install (12289
 * to 12297), REST client (16385 to 16387), download, installation (small ids from 9 to 34), and
 * reboot and cluster status (20481 to 20485). Callers use a constant's getId for the numeric code
 * and getMessage for the text shown with it.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public final class ErrorCodes {

	/**
	 * Ids are given explicitly and do not follow declaration order, so ordinal() can never stand
	 * in for getId().
	 */
	public static enum PlatformErrorCode {
		// Upgrade status error codes start from 4096
	    UPGRADE_SESSIONID_NOT_FOUND(4096, "Upgrade sessionId not found"),
	    UPGRADE_STATUS_PARSE_TIME_FORMAT_ERROR (4097, "Parse time format error"),
		UPGRADE_STATUS_PARSE_TIME_FORMAT_ELAPSED_TIME_ERROR (4098, "Parse time format error during elapsed time calculation"),
		UPGRADE_STATUS_PARSE_TIME_FORMAT_STAGE_ELAPSED_TIME_ERROR(4099, "Parse time format error during stage elapsed time calculation"),
	    UPGRADE_STATUS_PARSE_TIME_FORMAT_DURATION_TIME_ERROR (4100, "Parse time format error during duration time calculation"),
	    UPGRADE_STATUS_PARSE_TIME_FORMAT_STAGE_DURATION_TIME_ERROR (4101, "Parse time format error during stage duration time calculation"),
	    STAGE_DEPENDENCY_RULE_FILE_READ_ERROR(4102, "File read error while reading stage dependency  rule file"),
	    DEFAULT_UPGRDADE_LEDGER_FILE_READ_ERROR(4103, "File read error while reading default upgrade ledger file"),
	    CURRENT_UPGRDADE_LEDGER_FILE_READ_ERROR(4104, "File read error while reading current upgrade ledger file"),
		/**
		 * Takes 4113 even though it sits between 4104 and 4105. Only the explicit argument decides
		 * the id, not the constant's position in the list.
		 */
		LAST_UPGRADE_LEDGER_FILE_READ_ERROR(4113, "File read error while reading last upgrade ledger file"),
	    UPGRADE_STATUS_FAILED (4105, "Upgrade has Failed"),
		/**
		 * Takes 4112 and is listed after 4105. This is another case where an id's place in the
		 * list differs from its number.
		 */
		STAGE_DEPENDENCY_RULE_FILE_INVALID_JSON_FORMAT_OR_DESERIALIZE_ERROR(4112, "Either JSON  file is invalid or the stagedependency bean invalid"),

		//Check-point install
		CHECK_POINT_INSTALL_SERVICE_INSTALL_STATUS_ERROR(12289, "InstallStatusResponse is nulL"),
		CHECK_POINT_INSTALL_SERVICE_UNKNOWN_NODE_TYPE(12290, "Unknown node type"),
		CHECK_POINT_INSTALL_SERVICE_UNKNOWN_PUBLISHER_TYPE(12291, "Unknown publisher type"),
		CHECK_POINT_INSTALL_SERVICE_INSTALL_FAILED_TO_GET_PUBLISHER_NODE(12292,"Unable to get publisher host"),
		CHECK_POINT_INSTALL_SERVICE_INSTALL_FAILED_AT_HTTP_GET_INSTALL_STATUS(12293, "Failed at HTTP get method for install status"),
		CHECK_POINT_INSTALL_SERVICE_INSTALL_INTERRUPTED_EXCEPTION(12294, "Unable to get publisher host"),
		CHECKPOINT_INSTALL_INPUT_STAGE_ERROR(12295,"Invalid stage input"),
		CHECKPOINT_INSTALL_INPUT_STAGE_ERROR_UNAUTHORIZED(12296,"This Rest API is allowed only for localhost"),
		CHECKPOINT_INSTALL_UPGRADE_SESSIONID_DIDNOT_FIND(12297,"Dindn't find session Id for upgrade"),

	    //JERSEY CLIENT ERROR
		JERSEY_CLIENT_DO_GET_EXCEPTION(16385, "Operation failed.Please check the logs for more details."),
		/**
		 * The three REST client codes share the same message text, so only the id tells a GET,
		 * POST or DELETE failure apart.
		 */
		JERSEY_CLIENT_DO_POST_EXCEPTION(16386, "Operation failed.Please check the logs for more details."),
		JERSEY_CLIENT_DO_DELETE_EXCEPTION(16387, "Operation failed.Please check the logs for more details."),

		// Download error codes
		CLUSTER_DOWNLOAD_IMAGELIST_NULL(4103,"Image list cannot be null in download rest request"),
		/**
		 * Sits in the 8200 area, apart from the upgrade-status ids that come before it.
		 */
		DOWNLOAD_INVALID_SOURCE_ERROR(8200, "Invalid source specified for download"),

	    // Installation error codes begin here
		OPERATION_SUCCESSFUL(9, "Operation Successful"),
	    SESSIONID_MISMATCH(16, "Session Ids do not match"),
	    INSTALL_CLUSTER_UPGRADE_ENV_FILE_CREATION_FAILURE(25, "Unable to create cluster upgrade env file"),
	    INSTALL_CLUSTER_UPGRADE_ENV_FILE_DELETION_FAILURE(34, "Unable to delete cluster upgrade env file"),
	    /**
	     * Takes 32 although it is listed after 34. Readers scanning by id should search rather
	     * than rely on order.
	     */
	    INSTALL_CLUSTER_UPGRADE_RENAME_FILE_FAILURE(32, "Unable to rename upgradeLedger.csv file to lastUpgradeLedger.csv"),
	    UNKNOWN_EXCEPTION(17,"Unknown Exception"),
	    NO_CANCEL_NONE(18, "Already in None stage"),
	    CANCEL_SUCCESS(19, "Cancelled Successfully"),
	    NO_CANCEL_INSTALL(20, "Already in Install stage"),
	    UNKNOWN_ERROR(21,"Unknown Error"),
	    NO_CANCEL_COMPLETED(22, "Already in Completed stage"),
	    NO_CANCEL_CANCELLED(23, "Already in Cancelled stage"),
	    CURRENT_SYSTEM_VERSION_NULL(24, "Current system version is null"),
	    UPGRADE_INPROGRESS(33, "Upgrade is in progress. You may not take over the installation."),

		// Reboot and cluster status error codes
	    REBOOT_IN_PROGRESS(20481, "Restart is in-progress"),
	    CONNECTION_REFUSED(20482, "Connection Refused"),
	    SWITCH_IN_PROGRESS(20483, "Switch version is in-progress"),
	    CLUSTER_STATUS_NONE(20484, "Cluster Status not yet initialized"),
	    /**
	     * The semicolon ends the constant list; the fields, constructor and accessors that follow
	     * are shared by every constant.
	     */
	    INTERRUPTED_EXCEPTION(20485, "Current Thread is interrupted");

		/**
		 * Both fields are final and set only in the constructor, so each constant's id and message
		 * stay fixed for the life of the program.
		 */
		private final int id;
		private final String message;

		/**
		 * Enum constructors are implicitly private, so the constants listed above are the only
		 * instances that can exist.
		 */
		PlatformErrorCode(int id, String message) {
			this.id = id;
			this.message = message;
		}

		/**
		 * Returns the explicit numeric code. For example, OPERATION_SUCCESSFUL returns 9 even
		 * though many constants are declared before it.
		 */
		public int getId() {
			return id;
		}

		/**
		 * Returns the fixed text given at declaration. Several constants share identical text, so
		 * the message alone does not identify a code.
		 */
		public String getMessage() {
			return message;
		}
	}
}
