/*
 * Replacement of the app's backend, part 2: what the part-2 endpoint groups (rewards, content,
 * messages, points, videos) share beside State and Call: their keyed records in State.data,
 * lists of records, paging, dates and how a user is shown to others.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Records {
    /** Rows per page of the paged lists of part 2. */
    static final int PAGE = 10;

    private Records() {
    }

    /** The top-level object under key (made empty if the seed has none). */
    static JsonObject object(State state, String key) {
        return child(state.data, key);
    }

    /** The member object under key of o (made empty if absent). */
    static JsonObject child(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    /** The member array under key of o (made empty if absent). */
    static JsonArray childArray(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** The first record of the array whose field equals value, or null. */
    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonObject o : all(array, field, value)) {
            return o;
        }
        return null;
    }

    /** The records of the array whose field equals value (every record when value is null), in order. */
    static List<JsonObject> all(JsonArray array, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            if (e.isJsonObject() && (value == null || value.equals(State.str(e.getAsJsonObject(), field)))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Sorts records by a numeric field, largest first (then by id, largest first). */
    static List<JsonObject> newestFirst(List<JsonObject> rows, final String field, final String id) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(State.lng(b, field), State.lng(a, field));
                return c != 0 ? c : Long.compare(State.lng(b, id), State.lng(a, id));
            }
        });
        return rows;
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** Page p (from 1) of rows, size rows a page; empty past the end. */
    static <T> List<T> page(List<T> rows, int p, int size) {
        int from = (Math.max(p, 1) - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Pages of size rows needed for n rows; at least 1. */
    static int pageCount(int n, int size) {
        return Math.max(1, (n + size - 1) / size);
    }

    /** 13800138000 as 138****8000. */
    static String maskMobile(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** How a user is shown to others: the surname with the rest hidden, else the masked mobile. */
    static String shownName(JsonObject user) {
        String name = State.str(user, "name_real");
        if (name.isEmpty()) {
            return maskMobile(State.str(user, "mobile"));
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    static String date(long epochSeconds) {
        return State.date(epochSeconds, "yyyy-MM-dd");
    }

    static String dateTime(long epochSeconds) {
        return State.date(epochSeconds, "yyyy-MM-dd HH:mm:ss");
    }

    static String today() {
        return date(State.now());
    }
}
