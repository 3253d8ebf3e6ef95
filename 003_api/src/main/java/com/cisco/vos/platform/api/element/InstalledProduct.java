/*
 * Describes one installed product, adding an id and an admin URL to the name and version handled
 * by Software. It mirrors InstalledComponent but logs its setters at info level, and the *_KEY
 * strings share the "product" base.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstalledProduct extends Software {
    private static Log log = LogFactory.getLog(InstalledProduct.class);

    public static final String PRODUCT_KEY_BASE = "product";

    /**
     * Candidate values for the id field. setId stores any string, so it is not limited to these
     * two.
     */
    public static final String PRODUCT_ID_CM           = "CallManager";
    public static final String PRODUCT_ID_UC           = "UnityConnection";

    private String             id                      = "";
    public static final String ID_KEY                  = "product.id";

    private String             adminUrl                = "";
    public static final String ADMIN_URL_KEY           = "product.admin.url";


    public InstalledProduct() {
        super();
    }

    /**
     * Name and version go through inherited setters. Id and admin URL are stored as given and
     * logged at info level.
     */
    public InstalledProduct(String name, String version, String id, String adminUrl) {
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
        log.info("id = [" + id + "]");
        this.id = id;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

    public void setAdminUrl(String adminUrl) {
        log.info("adminUrl = [" + adminUrl + "]");
        this.adminUrl = adminUrl;
    }
}
