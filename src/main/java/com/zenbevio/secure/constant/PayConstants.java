/*
 * Request codes for pay-SDK requests; token sign verify uses 1.
 */
package com.zenbevio.secure.constant;

public class PayConstants {
    public static class RequestCodes {
        public static final int TOKEN_SIGN_VERIFY = 1;
    }
}
