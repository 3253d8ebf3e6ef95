/*
 * Wraps one shared alarm client bound to a fixed facility, catalog and application ID, and sends
 * named alarms with string parameters through it. getInstance builds the client on first use and
 * caches it only when construction succeeds, so a failed attempt is retried on the next call.
 * Construction turns class-loading and native-link errors into plain Exceptions for callers, while
 * send, addMonitor and uninit log their failures instead of throwing.
 */
package com.cisco.vos.platform.api.certenrollment;

import com.cisco.alarmutil.GenericAlarmWrapper;
import com.cisco.alarmutil.GenericAlarms;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AlarmSender {

	private static Log logger = LogFactory.getLog(AlarmSender.class);

	private static final String FACILITY_NAME = "IME";
	private static final String CATALOG_NAME = "IMEAlarmCatalog";
	private static final String B2B_CATALOG_NAME = "IMEAlarmCatalog";
	private static final String appID = "CertificateEnrollment";

	private GenericAlarms _alarms = null;
	private static AlarmSender _thisInstance = null;

    public static final String ENROLLMENT_SUCCESS_ALARMNAME = "SuccessfulEnrollment";
    public static final String ENROLLMENT_FAILURE_ALARMNAME = "EnrollFailure";

    /**
     * Parameter name used for the reason, with its string codes: 0 for success, 1 for timeout, 2
     * for unauthorized.
     */
    public static final String ENROLLMENT_PARMNAME = "Reason";
	public static final String ENROLLMENT_SUCCESS_VALUE = "0";
	public static final String ENROLLMENT_FAILURE_TIMEOUTVALUE = "1";
	public static final String ENROLLMENT_FAILURE_UNAUTHORIZEDVALUE = "2";

	/**
	 * Synchronized so that two first callers cannot both construct a client.
	 */
	public static synchronized AlarmSender getInstance() throws Exception {
		logger.debug("AlarmSender: getInstance");
		if (_thisInstance != null)
			return _thisInstance;
		try {
			_thisInstance = new AlarmSender();
			logger.debug("<-- AlarmSender::.getInstance: Alarm New Instance Created");
		}
		catch (Exception ex) {
			logger.debug("AlarmSender: getInstance threw an exception" + ex);
			throw ex;
		}
		return _thisInstance;
	}

	/**
	 * NoClassDefFoundError and UnsatisfiedLinkError are Errors, not Exceptions, so they need their
	 * own catches to be rethrown as the Exception this constructor declares.
	 */
	private AlarmSender() throws Exception {
		try {
            _alarms = GenericAlarmWrapper.getGenericAlarms(
                    FACILITY_NAME,
                    CATALOG_NAME,
                    appID);
            _alarms.addCatalog(B2B_CATALOG_NAME);
        }
        catch (NoClassDefFoundError noClass) {
            logger.debug("AlarmSender: threw NoClassDefFound exception");
            throw new Exception(noClass.toString());
        }
        catch (UnsatisfiedLinkError unsatisfiedLink) {
            logger.debug("AlarmSender: threw UnsatisfiedLink exception");
            throw new Exception(unsatisfiedLink.toString());
        }
        catch (Exception ex) {
            // cannot throw an alarm
			logger.debug("AlarmSender: threw an exception");
            throw new Exception(ex.toString());
        }
	}

	 /**
	 * send
	 * Send an alarm.
	 */
	public void send(String alarmName, Hashtable<String, String> paramTable) {
		// A null name returns without sending; failures from the alarm client are logged at debug
		// and never reach the caller.
		if (alarmName == null) {
			logger.debug("AlarmSender send: alarm name is null");
			return;
		}

		try {
				_alarms.sendAlarm(alarmName, paramTable, CATALOG_NAME);
		}
		catch (Exception e) {
			logger.debug("AlarmSender send: error encountered", e);
		}
	}

	/**
	 * send
	 * Send an alarm.
	 */
	public void send(String alarmId, String paramName, String paramValue) {
		// Hashtable rejects null keys and values, so a null paramName or paramValue throws
		// NullPointerException here, outside the catch in the two-argument send.
		Hashtable<String, String> ht = new Hashtable<String, String>(1);
		ht.put(paramName, paramValue);
		send(alarmId, ht);
	}

	public void uninit() {
		// Skips a client that was never created; errors of any kind are logged, not thrown.
		if (_alarms != null) {
			try {
				_alarms.uninitialize();
				logger.debug("<-- AlarmSender::uninit: Alarm uninitialize");
			}
			catch (UnsatisfiedLinkError unsatisfiedLink) {
				 logger.error(unsatisfiedLink.toString());
			}
			catch (NoClassDefFoundError noClass) {
				 logger.error(noClass.toString());
			}
			catch (Exception ex) {
				 logger.error(ex.toString());
			}
		}
	}

	/**
	 * addMonitor()
	 * Add a monitor to the default Alarm service.
	 */
	public void addMonitor(String addr, String CATALOG_NAME) {
		try {
			// The CATALOG_NAME parameter shadows the class constant, so the caller's catalog is
			// the one registered.
			_alarms.AddMonitors(addr, appID, FACILITY_NAME, CATALOG_NAME);
		}
		catch (Exception e) {
			logger.error("Add Monitor threw an exception", e);
		}
	}
}
