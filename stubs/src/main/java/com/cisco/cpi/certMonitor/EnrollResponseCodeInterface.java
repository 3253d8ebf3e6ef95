// Stand-in for the appliance's certificate monitor library (outside library, not served by any registry).
package com.cisco.cpi.certMonitor;

/** Result code of an enrollment request. */
public interface EnrollResponseCodeInterface {
}
