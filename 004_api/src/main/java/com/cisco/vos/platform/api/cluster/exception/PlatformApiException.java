/*
 * Carries either a platform error code, which also fills an ErrorResponse for the REST layer, or
 * free-form text given as one message or a collection of messages. The two error-code constructors
 * differ only in whether they record a textual status or a numeric HTTP status.
 */
package com.cisco.vos.platform.api.cluster.exception;

import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorResponse;

import java.util.Collection;

public class PlatformApiException extends Exception {

    private Collection<String> messages;

    /**
     * Created eagerly, so getErrorResponse never returns null. Only the error-code constructors
     * fill it; after the other constructors it stays empty.
     */
    private ErrorResponse error = new ErrorResponse();

    public PlatformApiException(ErrorCodes.PlatformErrorCode errorCode,
            String status) {
        super(errorCode.getMessage());
        error.setErrorCode(errorCode.getId());
        error.setErrorMessage(errorCode.getMessage());
        error.setStatus(status);
        error.setExceptionName(getClass().getSimpleName());
    }

    public PlatformApiException(ErrorCodes.PlatformErrorCode errorCode,
            int httpStatus) {
        super(errorCode.getMessage());
        error.setErrorCode(errorCode.getId());
        error.setErrorMessage(errorCode.getMessage());
        error.setHttpStatus(httpStatus);
        error.setExceptionName(getClass().getSimpleName());
    }

    public PlatformApiException(String msg) {
        super(msg);
    }

    public PlatformApiException(String msg, Exception e) {
        super(msg, e);
    }

    /**
     * No detail message is passed to the superclass, so getMessage relies on the collection; if
     * the collection is null or empty, the result is null.
     */
    public PlatformApiException(Collection<String> messages) {
        super();
        this.messages = messages;
    }

    public PlatformApiException(Collection<String> messages, Exception e) {
        super(e);
        this.messages = messages;
    }

    /**
     * A non-empty collection wins over the superclass message. Each entry is followed by a comma:
     * ["a", "b"] gives "[a,b,]".
     */
    @Override
    public String getMessage() {
        String message = null;
        if (messages != null && !messages.isEmpty()) {
            String temp = "[";
            for(String s : messages) {
                temp += s + ",";
            }
            temp += "]";
            message = temp;
        } else {
            message = super.getMessage();
        }
        return message;
    }

    public ErrorResponse getErrorResponse() {
        return error;
    }

}
