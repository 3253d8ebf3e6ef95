package com.cisco.platformcom.bean;

public final class ErrorCodes {

    /**
     * Error codes of the platformcom web app. No code is defined yet: the resources report the
     * cluster ErrorCodes.PlatformErrorCode codes.
     */
    public static enum PlatformComErrorCode {
        ;

        private final int id;
        private final String message;

        PlatformComErrorCode(int id, String message) {
            this.id = id;
            this.message = message;
        }

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }
    }
}
