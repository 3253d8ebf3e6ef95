package com.cisco.platformcom.utility;

/**
 * Constants of the platformcom web app.
 */
public class PlatformConstants {

    /**
     * Outcome of AuthenticationService.authenticate; BasicAuthentication maps it to the HTTP answer.
     */
    public enum AuthResponseCode {
        AUTH_SUCCESS,
        INVALID_CREDENTIAL,
        INTERNAL_ERROR
    }

    private PlatformConstants() {
    }
}
