package com.cisco.vos.platform.api.cluster.rest.beans;

/**
 * Error carried by PlatformApiException. httpStatus stays 0 unless the exception was built with
 * an HTTP status; status stays null unless it was built with a status string.
 */
public class ErrorResponse {
    private int errorCode;
    private String errorMessage;
    private String status;
    private int httpStatus;
    private String exceptionName;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }
}
