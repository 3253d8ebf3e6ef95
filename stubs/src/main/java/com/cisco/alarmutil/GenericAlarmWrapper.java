// Stand-in for the appliance's alarm library (outside library, not served by any registry).
package com.cisco.alarmutil;

/** Hands out the alarm sender of one application. */
public class GenericAlarmWrapper {

    public static GenericAlarms getGenericAlarms(String facility, String catalog, String appID) {
        GenericAlarms alarms = new GenericAlarms(facility, appID);
        alarms.addCatalog(catalog);
        return alarms;
    }
}
