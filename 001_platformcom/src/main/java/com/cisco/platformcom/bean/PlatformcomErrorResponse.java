package com.cisco.platformcom.bean;

/**
 * Error body of the platformcom resources. errorCode holds either an error code id or, when built
 * by PlatformUtility.setErrorResponse(String, int, Exception), the HTTP code.
 */
public class PlatformcomErrorResponse {

    private int errorCode;
    private String errorMessage;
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
