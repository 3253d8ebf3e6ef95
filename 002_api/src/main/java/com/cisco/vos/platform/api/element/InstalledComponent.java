package com.cisco.vos.platform.api.element;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents information about components installed on Cisco System platform.
 *
 */
public class InstalledComponent extends Software {
    private static Log log = LogFactory.getLog(InstalledComponent.class);

    /**
     * Evaluated once at class load; if CATALINA_HOME is unset, getenv returns null and the
     * concatenation yields "null" followed by the separator and "webapps".
     */
    public static final String ADMIN_COMPONENT_DIR = System.getenv("CATALINA_HOME") + File.separator + "webapps";
    public static final String COMPONENT_KEY_BASE = "component";
    public static final String COMPONENT_ID_CCMADMIN = "ccmadmin";
    public static final String COMPONENT_ID_CCMSERVICE = "ccmservice";
    public static final String COMPONENT_ID_CCMUSER = "ccmuser";
    public static final String COMPONENT_ID_CISCOPCA = "ciscopca";
    public static final String COMPONENT_ID_CMPLATFORM = "cmplatform";
    public static final String COMPONENT_ID_CUADMIN = "cuadmin";
    public static final String COMPONENT_ID_CUSERVICE = "cuservice";
    public static final String COMPONENT_ID_EPASSOAP = "epassoap";
    public static final String COMPONENT_ID_DRF = "drf";
    public static final String COMPONENT_ID_CUCREPORTS = "cucreports";
    /**
     * Holds the ten ids above in declaration order; a new COMPONENT_ID_ constant is not in this
     * list unless added here as well.
     */
    public static final String[] KNOWN_COMPONENTS = { COMPONENT_ID_CCMADMIN, COMPONENT_ID_CCMSERVICE,
            COMPONENT_ID_CCMUSER, COMPONENT_ID_CISCOPCA, COMPONENT_ID_CMPLATFORM, COMPONENT_ID_CUADMIN,
            COMPONENT_ID_CUSERVICE, COMPONENT_ID_EPASSOAP, COMPONENT_ID_DRF, COMPONENT_ID_CUCREPORTS };

    /**
     * Starts as "" so a default-constructed component returns an empty id and URL, not null.
     */
    private String id = "";
    /**
     * Resolves to "component.id"; ADMIN_URL_KEY below resolves to "component.admin.url".
     */
    public static final String ID_KEY = COMPONENT_KEY_BASE + ".id";

    private String adminUrl = "";
    public static final String ADMIN_URL_KEY = COMPONENT_KEY_BASE + ".admin.url";

    /**
     * Default Constructor.
     */
    public InstalledComponent() {
    }

    /**
     * Constructor.
     *
     * @param name - name of component
     * @param version - platform.version of component
     * @param id - unique id of component
     * @param adminUrl - access url to component's administration web page
     */
    public InstalledComponent(String name, String version, String id, String adminUrl) {
        // Goes through the setters so every value is logged; these setters log at debug level,
        // while InstalledProduct's log at info.
        setName(name);
        setVersion(version);
        setId(id);
        setAdminUrl(adminUrl);
    }

    /**
     *
     * @return id of component
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id - id of component
     */
    public void setId(String id) {
        log.debug("id = [" + id + "]");
        this.id = id;
    }

    /**
     *
     * @return access url to component's administration web page
     */
    public String getAdminUrl() {
        return adminUrl;
    }

    /**
     *
     * @param adminUrl - access url to component's administration web page
     */
    public void setAdminUrl(String adminUrl) {
        log.debug("adminUrl = [" + adminUrl + "]");
        this.adminUrl = adminUrl;
    }
}
