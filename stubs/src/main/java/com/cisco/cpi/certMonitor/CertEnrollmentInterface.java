// Stand-in for the appliance's certificate monitor library (outside library, not served by any registry).
package com.cisco.cpi.certMonitor;

import com.cisco.alarmutil.GenericAlarms;

/** Certificate enrollment that the certificate monitor calls back; failures are reported as alarms. */
public interface CertEnrollmentInterface {

    Object reqEnroll(GenericAlarms alarms) throws Exception;
}
