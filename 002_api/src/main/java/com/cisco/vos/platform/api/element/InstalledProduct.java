package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents information about products installed on Cisco System platform.
 *
 */
public class InstalledProduct extends Software {
    private static Log log = LogFactory.getLog(InstalledProduct.class);

    public static final String PRODUCT_KEY_BASE = "product";
    public static final String PRODUCT_ID_CM = "CallManager";
    public static final String PRODUCT_ID_CUPS = "Cups";
    public static final String PRODUCT_ID_UC = "UnityConnection";

    /**
     * Starts as "" so a default-constructed product returns an empty id and URL rather than null.
     */
    private String id = "";
    /**
     * Resolves to "product.id"; ADMIN_URL_KEY resolves to "product.admin.url", separate from the
     * "component." keys.
     */
    public static final String ID_KEY = PRODUCT_KEY_BASE + ".id";

    private String adminUrl = "";
    public static final String ADMIN_URL_KEY = PRODUCT_KEY_BASE + ".admin.url";

    /**
     * Default Constructor.
     */
    public InstalledProduct() {
    }

    /**
     * Constructor.
     *
     * @param name - name of product
     * @param version - version of product
     * @param id - unique id of product
     * @param adminUrl - access url to product's administration web page
     */
    public InstalledProduct(String name, String version, String id, String adminUrl) {
        // Uses the setters so each constructor argument is logged at info level.
        setName(name);
        setVersion(version);
        setId(id);
        setAdminUrl(adminUrl);
    }

    /**
     *
     * @return id of product
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id - id of product
     */
    public void setId(String id) {
        log.info("id = [" + id + "]");
        this.id = id;
    }

    /**
     *
     * @return access url to product's administration web page
     */
    public String getAdminUrl() {
        return adminUrl;
    }

    /**
     *
     * @param adminUrl - access url to product's administration web page
     */
    public void setAdminUrl(String adminUrl) {
        log.info("adminUrl = [" + adminUrl + "]");
        this.adminUrl = adminUrl;
    }
}
