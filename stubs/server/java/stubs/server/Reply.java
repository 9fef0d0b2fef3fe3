/*
 * Replacement of the app's backend: the envelope {"request": ..., "msg": ..., "code": ...}.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private Reply() {
    }

    public static Map<String, Object> of(Object request, String msg, Object code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("request", request);
        m.put("msg", msg);
        m.put("code", code == null ? "" : code);
        return m;
    }

    public static Map<String, Object> ok(String msg, Object code) {
        return of(1, msg, code);
    }

    public static Map<String, Object> fail(String msg) {
        return of(0, msg, "");
    }
}
