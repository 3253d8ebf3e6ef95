/*
 * Describes one port entry as strings: protocol, port number, type, owning application, status,
 * description, translated port, and the hashlimit and connlimit values with their statuses.
 * setType and setStatus turn the plain words public, private, translated, enabled and disabled, in
 * any case, into the matching port.* keys and store any other value unchanged. Every other setter
 * stores its argument as given. Each setter logs its input, and the full constructor goes through
 * the setters, so the same conversion and logging apply when an entry is built in one call.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Port {

    private static Log log = LogFactory.getLog(Port.class);

    /**
     * All fields start as "", so a getter returns "" for anything never set.
     */
    private String protocol = "";
    private String port = "";
    /**
     * < private | public | translated>
     */
    private String type = "";
    private String application = "";
    /**
     * < enabled | disabled>
     */
    private String status = "";
    private String description = "";
    /**
     * Reached through getTranslatedPort and setTranslatedPort; likewise application and
     * description are reached through the ApplicationName and PortDescription accessors.
     */
    private String xport = "";

    private String connlimitstatus = "";
    private String connlimit = "";

    private String hashlimitstatus = "";
    private String hashlimit = "";

    /**
     * The TYPE_* and STATUS_* values are what setType and setStatus store in place of the plain
     * words.
     */
    public static final String TYPE_PUBLIC = "port.type.public";
    public static final String TYPE_PRIVATE = "port.type.private";
    public static final String TYPE_TRANS = "port.type.translated";

    public static final String STATUS_ENABLED = "port.status.enabled";
    public static final String STATUS_DISABLED = "port.status.disabled";

    
    /**
     * These key constants and the four limit constants below name the fields; no method in this
     * class reads them.
     */
    public static final String PROTOCOL_KEY = "port.protocol";
    public static final String PORT_KEY = "port.port";
    public static final String TYPE_KEY = "port.type";
    public static final String APPLICATION_KEY = "port.application";
    public static final String STATUS_KEY = "port.status";
    public static final String DESCRIPTION_KEY = "port.description";
    public static final String XPORT_KEY = "port.xport";
    public static final String HASHLIMIT = "port.hashlimit";
    public static final String HASHLIMITSTATUS = "port.hashlimit.status";
    public static final String CONNLIMIT = "port.connlimit";
    public static final String CONNLIMITSTATUS = "port.connlimit.status";
    
    /**
     * Leaves every field as the empty string.
     */
    public Port() {
    }

    
    /**
     * applicationName, portDescription and translatedPort fill application, description and xport;
     * each limit value is passed before its status.
     */
    public Port(String protocol, String port, String type, String applicationName,
                String status, String portDescription, String translatedPort,
                String hashlimit, String hashlimitstatus, String connlimit, String connlimitstatus) {
        setProtocol(protocol);
        setPort(port);
        setType(type);
        setApplicationName(applicationName);
        setStatus(status);
        setPortDescription(portDescription);
        setTranslatedPort(translatedPort);
        setHashlimit(hashlimit);
        setHashlimitStatus(hashlimitstatus);
        setConnlimit(connlimit);
        setConnlimitStatus(connlimitstatus);
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        log.info("protocol = [" + protocol + ']');
        this.protocol = protocol;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        log.info("port = [" + port + ']');
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        log.info("type = [" + type + ']');
        // Matching ignores case, so "PUBLIC" and "Public" both become TYPE_PUBLIC. Any other
        // value, including null or an already converted key, is stored as given, so passing
        // getType()'s result back in leaves it unchanged.
        if ("public".equalsIgnoreCase(type)) {
            this.type = TYPE_PUBLIC;
            log.info("modified type = [" + this.type + ']');
        } else if ("private".equalsIgnoreCase(type)) {
            this.type = TYPE_PRIVATE;
            log.info("modified type = [" + this.type + ']');
        } else if ("translated".equalsIgnoreCase(type)) {
            this.type = TYPE_TRANS;
            log.info("modified type = [" + this.type + ']');
        } else
            this.type = type;
    }

    public String getApplicationName() {
        return application;
    }

    public void setApplicationName(String application) {
        log.info("application = [" + application + ']');
        this.application = application;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        log.info("status = [" + status + ']');
        // Same conversion as setType: "Enabled" becomes STATUS_ENABLED, while other text and null
        // pass through unchanged.
        if ("enabled".equalsIgnoreCase(status)) {
            this.status = STATUS_ENABLED;
            log.info("modified status = [" + this.status + ']');
        } else if ("disabled".equalsIgnoreCase(status)) {
            this.status = STATUS_DISABLED;
            log.info("modified status = [" + this.status + ']');
        } else
            this.status = status;
    }

    public String getPortDescription() {
        return description;
    }

    public void setPortDescription(String description) {
        log.info("description = [" + description + ']');
        this.description = description;
    }

    public String getTranslatedPort() {
        return xport;
    }

    public void setTranslatedPort(String xport) {
        log.info("translated port = [" + xport + ']');
        this.xport = xport;
    }

    public void setHashlimit(String hashlimit) {
        // The four limit setters log without brackets and store the value unchanged, with no
        // conversion like setType or setStatus.
        log.info("hashlimit = " + hashlimit);
        this.hashlimit = hashlimit;
    }
    
    public String getHashlimit() {
        return this.hashlimit;
    }

    public void setHashlimitStatus(String hashlimitstatus) {
        log.info("hashlimit status = " + hashlimitstatus);
        this.hashlimitstatus = hashlimitstatus;
    }
    
    public String getHashlimitStatus() {
        return this.hashlimitstatus;
    }

    public void setConnlimit(String connlimit) {
        log.info("connlimit = " + connlimit);
        this.connlimit = connlimit;
    }

    public String getConnlimit() {
        return this.connlimit;
    }

    public void setConnlimitStatus(String connlimitstatus) {
        log.info("connlimit status = " + connlimitstatus);
        this.connlimitstatus = connlimitstatus;
    }

    public String getConnlimitStatus() {
        return this.connlimitstatus;
    }

}
