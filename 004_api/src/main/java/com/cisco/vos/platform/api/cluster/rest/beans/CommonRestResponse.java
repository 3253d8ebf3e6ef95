/*
 * Pairs a hostname with an arbitrary payload object. The two-argument constructor sets both at
 * once, while the no-argument constructor leaves both null until the setters run.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class CommonRestResponse {

    String hostname = null;
    Object obj = null;

    /**
     * Stores both arguments as given. The payload is kept as a plain Object, so readers must cast
     * getObj to whatever type the sender put there.
     */
    public CommonRestResponse(String hostname, Object obj) {
        this.hostname = hostname;
        this.obj = obj;
    }

    public CommonRestResponse() {

    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
