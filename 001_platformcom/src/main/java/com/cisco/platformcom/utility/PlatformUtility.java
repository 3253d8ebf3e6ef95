package com.cisco.platformcom.utility;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.platformcom.bean.PlatformcomErrorResponse;
import com.cisco.platformcom.exception.PlatformComException;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.ws.rs.core.Response;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* This Class has utility methods for platformcom used across the project */
public class PlatformUtility {

    private static final Log LOG = LogFactory.getLog(PlatformUtility.class);

    private PlatformUtility() {
    }

    /**
     * Check null and empty string.
     *
     * @param data the data
     * @return true, if null or empty
     */
    public static boolean checkNullAndEmpty(String data) {
        // Whitespace-only strings count as empty.
        return null == data || data.trim().isEmpty();
    }

    /**
     * Gets the stack trace.
     *
     * @param exp the exp
     * @return the stack trace
     */
    public static String getStackTrace(Exception exp) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        // The trace is captured as text so it can go through LOG as a single entry.
        exp.printStackTrace(pWriter);
        return sWriter.toString();
    }

    /**
     * Decode base64.
     *
     * @param encodedBase64 the encoded base64
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    public static String decodeBase64(String encodedBase64) throws UnsupportedEncodingException {
        byte[] message = DatatypeConverter.parseBase64Binary(encodedBase64);
        // The decoded bytes are always read as UTF-8, whatever charset produced them.
        return new String(message, "UTF-8");
    }

    /**
     * Tokenize.
     *
     * @param str the str
     * @param delim the delim
     * @return the string tokenizer
     */
    public static StringTokenizer tokenize(String str, String delim) {
        // Each character of delim is a separate delimiter. Consecutive delimiters yield no empty
        // tokens.
        return new StringTokenizer(str, delim);
    }

    /**
     * Decrypt password.
     *
     * @param encryptedPwd the hex encoded encrypted password
     * @return the decrypted password, or empty string on failure
     */
    public static String decryptPassword(String encryptedPwd) {

        String decryptedPwd = "";

        try {
            if (! checkNullAndEmpty(encryptedPwd)) {
                CCMEncryption ccme = new CCMEncryption();
                byte[] encryptedString = CCMEncryption.hexToByte(encryptedPwd);
                decryptedPwd = ccme.decryptPassword(encryptedString);

            }
        } catch (Exception exp) {
            LOG.error(getStackTrace(exp));

        }
        // Null, blank, bad hex and any decryption failure all return an empty string. Callers
        // cannot tell a failure from an empty password. The cause appears only in the error log.
        return decryptedPwd;
    }

    public static final Response setErrorResponse(String msg, int httpStatus, Exception exp) {
        PlatformcomErrorResponse platformcomErrorResponse = new PlatformcomErrorResponse();
        platformcomErrorResponse.setErrorMessage(msg);
        platformcomErrorResponse.setErrorCode(httpStatus);
        // exp must be non-null. Its toString gives the class name followed by the message, if any.
        platformcomErrorResponse.setExceptionName(exp.toString());
        return Response.status(httpStatus).entity(platformcomErrorResponse).build();
    }

    public static final Response setErrorResponse(PlatformComException exp) {
        PlatformcomErrorResponse error = exp.getErrorResponse();
        return Response.status(error.getHttpStatus()).entity(error).build();
    }

    public static final Response setErrorResponse(PlatformApiException exp) {
        ErrorResponse error = exp.getErrorResponse();
        return Response.status(error.getHttpStatus()).entity(error).build();
    }
    public static Response setResponse(PlatformApiException platformApiExp) {
        ErrorResponse status = platformApiExp.getErrorResponse();
        // The HTTP status is copied into the body as a string and also set as the response status,
        // so the two always match.
        StatusResponse statusResponse = new StatusResponse(String.valueOf(status.getHttpStatus()), status.getErrorCode(),
            status.getErrorMessage());
        return Response.status(status.getHttpStatus()).entity(statusResponse).build();
    }
    
    public static Response setResponse(PlatformComException platformComExp) {
        PlatformcomErrorResponse status = platformComExp.getErrorResponse();
        StatusResponse statusResponse = new StatusResponse(String.valueOf(status.getHttpStatus()), status.getErrorCode(),
            status.getErrorMessage());
        return Response.status(status.getHttpStatus()).entity(statusResponse).build();
    }
    
    
    /**
     * Difference of time in second between two time instants.
     *@param startTime Start time.
     *@param endTime End Time.
     *@param dateFormat	Format of Date.
     *@return Long time gap in seconds.
     * @throws ParseException 
     */

	public static long timediff(String startTime, String endTime, String dateFormat) throws ParseException {
		// SimpleDateFormat is not thread-safe, so a new instance is built on each call instead of
		// being shared.
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		Date date1 = format.parse(startTime);
		Date date2 = format.parse(endTime);
		long difference = date2.getTime() - date1.getTime();
		// Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1. The
		// result is negative when endTime precedes startTime.
		return difference / 1000;
	}

   
    public static  boolean isEmptyList(List list){
       return   list == null || list.isEmpty();
    }

}
