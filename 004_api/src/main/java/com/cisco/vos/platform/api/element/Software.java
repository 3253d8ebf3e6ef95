package com.cisco.vos.platform.api.element;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class holds metadata for an individual component.
 * 
 */
public class Software {

    private static Log log = LogFactory.getLog(Software.class);
    
    /**
     * Strings start empty and installDate starts null; the no-argument constructor leaves them
     * that way.
     */
    private String name = "";
    public static final String NAME_KEY = "software.name";
    
    private String displayName = "";
    public static final String DISPLAY_NAME_KEY = "software.name";
    
    private String version = "";
    public static final String VERSION_KEY = "software.version";
    
    private Date installDate = null;
    public static final String INSTALL_TIME_KEY = "software.installDate";
    
    /**
     * Leaves the Name, Display Name and Version as empty strings.
     */
    public Software() {

    }
    
    /**
     * Sets the Display Name and Version to parameter values.
     * @param componentName The display name of the component.
     * @param componentVersion The version of the component.
     */
    public Software(String componentName, String componentVersion) {
        // Only displayName is set here, not name, so getName() returns an empty string until
        // setName is called.
        this.setDisplayName(componentName);
        this.setVersion(componentVersion);
    }
    
    /**
     * Sets the Display Name, Version and install date to parameter values.
     * @param componentName The display name of the component.
     * @param componentVersion The version of the component.
     * @param componentInstallDate The installDate of the component
     */
    public Software(String componentName, String componentVersion, Date componentInstallDate) {
        // Delegating sets displayName and version before installDate; a null date is accepted and
        // stored.
        this(componentName, componentVersion);
        this.setInstallDate(componentInstallDate);
    }

    /**
     * Get the name of the component.
     * @return The Name of the component.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name for the component.
     * @param componentName The name of the component.
     */
    public void setName(String componentName) {
        log.info("name = [" + componentName + "]");
        name = componentName;
    }

    /**
     * Get the Display Name of the component.
     * @return The display name of the component.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the Display Name for the component.
     * @param componentDisplayName The Display Name for the component.
     */
    public void setDisplayName(String componentDisplayName) {
        log.info("displayName = [" + componentDisplayName + "]");
        displayName = componentDisplayName;
    }

    /**
     * Gets the Version of the component.
     * @return The version of the component.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the String Version of the component.
     * @param componentVersion The version of the component.
     */
    public void setVersion(String componentVersion) {
        log.info("version = [" + componentVersion + "]");
        version = componentVersion;
    }

    
    /**
     * Gets the installDate of the software component.
     * @return - the installation date of the component
     */
    public Date getInstallDate() {
        return installDate;
    }

    
    /**
     * Sets the installation date of the component.
     * @param installDate
     */
    public void setInstallDate(Date installDate) {
        // String concatenation renders a null date as "null" in the log.
        log.info("installDate = [" + installDate + "]");
        this.installDate = installDate;
    }
}
