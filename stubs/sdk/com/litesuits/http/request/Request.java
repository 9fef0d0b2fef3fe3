/*
 * Stand-in for litesuits lite-http 1.x, which no registry serves: the plain holder CommonDao
 * builds (the app sends nothing through it).
 */
package com.litesuits.http.request;

public class Request {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
