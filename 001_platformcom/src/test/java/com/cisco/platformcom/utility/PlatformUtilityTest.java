/*
 * Checks how PlatformUtility turns a PlatformApiException, or an HTTP code plus an exception, into
 * a JAX-RS Response, and how timediff measures whole seconds between two time texts.
 */
package com.cisco.platformcom.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cisco.platformcom.bean.PlatformcomErrorResponse;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes.PlatformErrorCode;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;

import java.io.IOException;
import java.text.ParseException;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

class PlatformUtilityTest {

    @Test
    void setResponseTurnsTheExceptionIntoStatusAndBody() {
        // The exception's HTTP status becomes both the Response status and, as text, the body
        // status, while reasoncode and reasonstring come from the error code.
        Response r = PlatformUtility.setResponse(new PlatformApiException(PlatformErrorCode.SESSIONID_MISMATCH, 403));
        assertEquals(403, r.getStatus());
        StatusResponse body = (StatusResponse) r.getEntity();
        assertEquals("403", body.getStatus());
        assertEquals(Integer.valueOf(16), body.getReasoncode());
        assertEquals("Session Ids do not match", body.getReasonstring());
    }

    @Test
    void setResponseOfAnExceptionWithoutHttpStatusGivesStatusZero() {
        // the (code, String) constructor sets only the status text, so the HTTP status stays 0
        Response r = PlatformUtility.setResponse(new PlatformApiException(PlatformErrorCode.UNKNOWN_ERROR, "failed"));
        assertEquals(0, r.getStatus());
        // The body status follows the same 0, written as text.
        assertEquals("0", ((StatusResponse) r.getEntity()).getStatus());
    }

    @Test
    void setErrorResponseKeepsTheHttpCodeAsErrorCode() {
        Response r = PlatformUtility.setErrorResponse("Request Failed", 500, new IOException("disk"));
        assertEquals(500, r.getStatus());
        PlatformcomErrorResponse body = (PlatformcomErrorResponse) r.getEntity();
        // With this overload, errorCode holds the HTTP code, and exceptionName is the exception's
        // toString, the class name plus the message.
        assertEquals(500, body.getErrorCode());
        assertEquals("Request Failed", body.getErrorMessage());
        assertEquals("java.io.IOException: disk", body.getExceptionName());
    }

    @Test
    void setErrorResponseSendsTheErrorOfTheException() {
        PlatformApiException exp = new PlatformApiException(PlatformErrorCode.CHECKPOINT_INSTALL_INPUT_STAGE_ERROR, 400);
        Response r = PlatformUtility.setErrorResponse(exp);
        assertEquals(400, r.getStatus());
        // The entity is the exception's own error response object, not a copy.
        assertSame(exp.getErrorResponse(), r.getEntity());
        assertEquals(12295, exp.getErrorResponse().getErrorCode());
        // Here exceptionName is the simple class name, unlike the toString form above.
        assertEquals("PlatformApiException", exp.getErrorResponse().getExceptionName());
    }

    @Test
    void timediffGivesWholeSecondsTruncatedTowardZero() throws ParseException {
        String f = "HH:mm:ss.SSS";
        // 1.999 seconds gives 1 and minus 1.5 seconds gives -1, so fractions drop toward zero.
        assertEquals(1, PlatformUtility.timediff("10:00:00.000", "10:00:01.999", f));
        assertEquals(-1, PlatformUtility.timediff("10:00:01.500", "10:00:00.000", f));
        // Any pattern works: one hour in month/day/year form gives 3600.
        assertEquals(3600, PlatformUtility.timediff("01/01/2024 10:00:00", "01/01/2024 11:00:00", "MM/dd/yyyy HH:mm:ss"));
        // Text that does not fit the pattern throws ParseException.
        assertThrows(ParseException.class, () -> PlatformUtility.timediff("10:00", "10:00:01.000", f));
    }
}
