/*
 * Describes one installed web component, adding an id and an admin URL to the name and version
 * handled by Software. It also defines the known component ids and a webapps directory path built
 * from CATALINA_HOME. Both constructors go through the setters, which log at debug level.
 */
package com.cisco.vos.platform.api.element;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstalledComponent extends Software {
    private static Log log = LogFactory.getLog(InstalledComponent.class);

    /**
     * Evaluated once, when the class is initialized. If CATALINA_HOME is unset, System.getenv
     * returns null and string concatenation yields "null" followed by the separator and "webapps".
     * For example, with /opt/tomcat it yields /opt/tomcat/webapps.
     */
    public static final String  ADMIN_COMPONENT_DIR     = System.getenv("CATALINA_HOME") + File.separator + "webapps";
    /**
     * The base shares its prefix with ID_KEY and ADMIN_URL_KEY, which are "component.id" and
     * "component.admin.url".
     */
    public static final String  COMPONENT_KEY_BASE      = "component";

    public static final String  COMPONENT_ID_CERADMIN              = "ceradmin";
    public static final String  COMPONENT_ID_CERSERVICE            = "cerservice";
    public static final String  COMPONENT_ID_CERUSER               = "ceruser";
    public static final String  COMPONENT_ID_CERADMINUTILITY       = "adminutility";
    public static final String  COMPONENT_ID_CCMADMIN              = "ccmadmin";
    public static final String  COMPONENT_ID_CCMSERVICE            = "ccmservice";
    public static final String  COMPONENT_ID_CCMUSER               = "ccmuser";
    public static final String  COMPONENT_ID_CISCOPCA              = "ciscopca";
    public static final String  COMPONENT_ID_CMPLATFORM            = "cmplatform";
    public static final String  COMPONENT_ID_CUADMIN               = "cuadmin";
    public static final String  COMPONENT_ID_CUSERVICE             = "cuservice";
    public static final String  COMPONENT_ID_EPASSOAP              = "epassoap";
    public static final String  COMPONENT_ID_DRF                   = "drf";
    public static final String  COMPONENT_ID_CUCREPORTS            = "cucreports";

    /**
     * Holds six of the fourteen ids above, in this order. The ccm, cu, ciscopca, epassoap and
     * cucreports ids are not included.
     */
    public static final String[]    KNOWN_COMPONENTS               = {
            COMPONENT_ID_CERSERVICE,
            COMPONENT_ID_CERADMIN,
            COMPONENT_ID_CMPLATFORM,
            COMPONENT_ID_DRF,
            COMPONENT_ID_CERUSER,
            COMPONENT_ID_CERADMINUTILITY
    };

    private String              id                = "";
    public static final String  ID_KEY            = "component.id";

    private String              adminUrl          = "";
    public static final String  ADMIN_URL_KEY     = "component.admin.url";

    public InstalledComponent() {
        super();
    }

    /**
     * Name and version are set through setters inherited from Software. Id and admin URL are
     * stored as given, null included.
     */
    public InstalledComponent(String name, String version, String id, String adminUrl) {
        super();
        setName(name);
        setVersion(version);
        setId(id);
        setAdminUrl(adminUrl);
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        log.debug("id = [" + id + "]");
        this.id = id;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

    public void setAdminUrl(String adminUrl) {
        log.debug("adminUrl = [" + adminUrl +"]");
        this.adminUrl = adminUrl;
    }
}
