/*
 * Stand-in for litesuits lite-http 1.x, which no registry serves: the plain holder CommonDao
 * builds.
 */
package com.litesuits.http.request.content;

import com.litesuits.http.request.content.multi.StringPart;

import java.util.ArrayList;
import java.util.List;

public class MultipartBody {
    private final List<StringPart> parts = new ArrayList<StringPart>();

    public MultipartBody addPart(StringPart part) {
        parts.add(part);
        return this;
    }
}
