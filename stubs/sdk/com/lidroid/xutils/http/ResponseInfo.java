/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the answer that
 * RequestCallBack.onSuccess receives.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", result=" + result + "}";
    }
}
