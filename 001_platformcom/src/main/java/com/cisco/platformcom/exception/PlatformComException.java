/*
 * Checked exception that carries a single message, a list of messages, or an error code. With an
 * error code, the code's id and message are copied into an error response bean, together with an
 * HTTP status and the exception's class name.
 */
package com.cisco.platformcom.exception;

import com.cisco.platformcom.bean.ErrorCodes;
import com.cisco.platformcom.bean.PlatformcomErrorResponse;

import java.util.Collection;

public class PlatformComException extends Exception {

    /** Exception messages. */
    private Collection<String> messages;
    /** Response Entity. */
    private final PlatformcomErrorResponse error = new PlatformcomErrorResponse();

    public PlatformComException(ErrorCodes.PlatformComErrorCode errorCode, int httpStatus) {
        super(errorCode.getMessage());
        error.setErrorCode(errorCode.getId());
        error.setErrorMessage(errorCode.getMessage());
        error.setHttpStatus(httpStatus);
        error.setExceptionName(this.getClass().getSimpleName());
    }

    public PlatformComException(String message) {
        super(message);
    }

    public PlatformComException(String msg, Exception cause) {
        super(msg, cause);
    }

    public PlatformComException(Collection<String> messages) {
        super();
        this.messages = messages;
    }

    public PlatformComException(Collection<String> messages, Exception cause) {
        super(cause);
        this.messages = messages;
    }

    @Override
    public String getMessage() {
        String msg;
        // A non-empty list takes priority over the superclass message and is joined with a comma
        // after every entry, e.g. ["a","b"] gives "[a,b,]".
        if (messages != null && !messages.isEmpty()) {
            msg = "[";
            for (String message : messages) {
                msg += message + ",";
            }
            msg += "]";
        } else {
            msg = super.getMessage();
        }
        return msg;
    }

    public PlatformcomErrorResponse getErrorResponse() {
        return error;
    }
}
