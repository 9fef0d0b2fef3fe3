/*
 * Replacement of the app's backend: everything it knows, in memory, seeded at start from
 * data/seed.json (plain sample data). Endpoints read and change it under the server's lock.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public final class State {
    /** The seed data, changed in place as requests change things (users, products, ...). */
    public final JsonObject data;
    /** access_token issued at login, by bao_user_id. */
    public final Map<String, String> tokens = new HashMap<String, String>();
    /** The last SMS or voice code sent, by mobile. */
    public final Map<String, String> codes = new HashMap<String, String>();
    /** When the last code was sent, by mobile (ms). */
    public final Map<String, Long> codeSentAt = new HashMap<String, Long>();
    /** Whether a recharge goes through: only a test's own call may set it; the default is unpaid. */
    public volatile boolean paymentsSucceed;

    State(JsonObject data) {
        this.data = data;
    }

    static State seeded() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), "UTF-8")) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data/seed.json: " + e, e);
        }
    }
}
