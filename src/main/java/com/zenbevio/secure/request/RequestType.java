/*
 * The kinds of pay-SDK request; TRANS_TOKEN_SIGN_VERIFY is the only one.
 */
package com.zenbevio.secure.request;

public enum RequestType {
    TRANS_TOKEN_SIGN_VERIFY
}
