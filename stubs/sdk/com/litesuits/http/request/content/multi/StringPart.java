/*
 * Stand-in for litesuits lite-http 1.x, which no registry serves: the plain holder CommonDao
 * builds.
 */
package com.litesuits.http.request.content.multi;

public class StringPart {
    public final String key;
    public final String value;

    public StringPart(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
