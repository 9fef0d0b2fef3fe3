/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from the app's calls. A failed request reaches onFailure with this.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
