/*
 * Describes a software component deployed as a web application, adding an id and an admin URL to
 * what Software holds. Each field has a property key under one shared prefix, and both setters log
 * the value they store.
 */
package com.cisco.vos.platform.api.element;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstalledComponent extends Software {
   private static Log log = LogFactory.getLog(InstalledComponent.class);

   /**
    * Set once at class load from CATALINA_HOME; if that variable is unset, getenv returns null and
    * the path starts with the text null.
    */
   public static final String WEBAPP_COMPONENT_DIR = System.getenv("CATALINA_HOME") + File.separator + "webapps";
   public static final String COMPONENT_KEY_BASE = "component.webapp";

   // ID
   private String id = "";
   public static final String ID_KEY = COMPONENT_KEY_BASE + ".id";

   // Component admin URL
   private String adminUrl = "";
   public static final String ADMIN_URL_KEY = COMPONENT_KEY_BASE + ".admin.url";

   /**
    * Create an installed component
    */
   public InstalledComponent() {
      super();
   }

   public InstalledComponent(String name, String version, String id, String adminUrl) {
      // Sets values through the setters so each one is logged.
      this();
      setDisplayName(name);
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
