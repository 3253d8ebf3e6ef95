package com.cisco.vos.platform.api.cluster.rest.beans;

/**
 * Body of the install, reboot and switch version requests: only the session id.
 */
public class RequestBody {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
