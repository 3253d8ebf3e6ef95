// Stand-in for the appliance's platform CLI constants (outside library, not served by any registry).
package com.cisco.iptplatform.cli;

public class Const {

    public static final String PLAT_CONF_XML = "/usr/local/platform/conf/platformConfig.xml";
}
