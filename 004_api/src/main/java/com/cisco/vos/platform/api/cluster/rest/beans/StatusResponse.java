package com.cisco.vos.platform.api.cluster.rest.beans;

/**
 * Answer of the software and cluster resources: a status word, a reason code from
 * ErrorCodes.PlatformErrorCode and its text. JSON names: status, reasoncode, reasonstring.
 */
public class StatusResponse {
    private String status;
    private Integer reasoncode;
    private String reasonstring;

    public StatusResponse() {

    }

    public StatusResponse(String status, Integer reasoncode, String reasonstring) {
        this.status = status;
        this.reasoncode = reasoncode;
        this.reasonstring = reasonstring;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getReasoncode() {
        return reasoncode;
    }

    public void setReasoncode(Integer reasoncode) {
        this.reasoncode = reasoncode;
    }

    public String getReasonstring() {
        return reasonstring;
    }

    public void setReasonstring(String reasonstring) {
        this.reasonstring = reasonstring;
    }
}
