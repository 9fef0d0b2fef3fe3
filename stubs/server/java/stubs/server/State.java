/*
 * Replacement of the app's backend: everything it knows, in memory, seeded at start from
 * data/seed.json (plain sample data). Endpoints read and change it under the server's lock.
 *
 * seed.json has one top-level key per kind of thing; each group of endpoints may add its own keys
 * next to these and read the others:
 *   users          the accounts. A user record:
 *                    id (String, the bao_user_id), mobile, password (login), pass_deal (trade
 *                    password, "" = not set), name_real and idcard ("" = not verified), email,
 *                    head_image (path under the server, "img/..."; Call.url() makes it whole),
 *                    time_create (epoch s), balance (number, yuan, what can be spent or
 *                    withdrawn), frozen (number), free_withdraw (amount withdrawable without the
 *                    percentage fee), integral (int, points), continue_task_num (int, sign-in days
 *                    in a row), locked (boolean, account lock), interest_on (boolean, balance-plus
 *                    service), referral (mobile of the referrer), bank (null, or the bound card:
 *                    bank_code, card_no, mobile, province, city, branch_id, time); set at run
 *                    time: login_failures, last_login_time, device_token, interest_paid_until.
 *                  Money moves only through State.addMoney(user, ntype, amount, remark), which
 *                  changes balance and writes a money_flow row.
 *   money_flow     the fund flow rows: user_id, ntype (2 recharge, 3 withdraw, 4 principal back,
 *                  5 income, 6 red packet, 7 invest, 8 balance-plus, 9 withdraw fee, 10 loan,
 *                  11 repaid principal, 12 repaid interest), b_money (signed), time, remark.
 *   products       what can be invested in: id, type (list type; 4 newbie), pnameid, product_name,
 *                  term, rate_year, rate_add, days + deadline (1 days, 2 months), periods,
 *                  money_low (price of one share), sendcount / r_soldcount (shares issued / sold),
 *                  canbuy_date (epoch s), paytype ...
 *                  (In the file every time may be given as "X_days_ago": see relativeTimes.)
 *   investments    one per purchase: id, user_id, product_id, count, money, rate_add, coupon_id,
 *                  time, paid_periods, state (0 earning, 1 paid back). Periods fall due by the
 *                  product's plan and are paid into the balance (money_flow 4 and 5) the next
 *                  time the user's token is checked (MoneyEndpoints.settle); so is the daily
 *                  balance-plus income (money_flow 8) while interest_on. Earnings are the sum of
 *                  money_flow rows 5, 6 and 8.
 *   coupons        rate-raise coupons (加息券): id, user_id, rate, source, xianzhi, date_create,
 *                  date_end (epoch s), state (0 usable, 1 used, 2 expired), u_product_id
 *                  (investment it was used on).
 *   recharges      (made at run time) quick-pay recharges under way: requestId, tradeId, user_id,
 *                  money, card, state (waiting, failed, paid).
 *   banks, provinces, branches, fees, product_columns, home_cards, banners, home_news,
 *   interest_rates, borrows, turn and turns, version: see the endpoints that read them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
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
    /** What the last code was sent for (yzm_type), by mobile. */
    public final Map<String, String> codeTypes = new HashMap<String, String>();
    /** Whether the last code was a voice call, by mobile. */
    public final Map<String, Boolean> codeVoice = new HashMap<String, Boolean>();
    /** Wrong tries of the last code, by mobile. */
    public final Map<String, Integer> codeTries = new HashMap<String, Integer>();
    /** How long a code sent by SMS or voice is good for, and how long before another may be sent. */
    public static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    public static final long CODE_COOL_MS = 90 * 1000L;
    public static final int CODE_TRIES = 5;
    /** Whether a recharge goes through: only a test's own call may set it; the default is unpaid. */
    public volatile boolean paymentsSucceed;

    private int lastId = 10000;
    private final java.util.Random random = new java.security.SecureRandom();

    State(JsonObject data) {
        this.data = data;
        relativeTimes(data, now());
    }

    /**
     * The seed gives times relative to the start, so that the sample stays current: a field
     * "X_days_ago": d becomes "X": the epoch second d days before now (negative d: after now).
     */
    private static void relativeTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                relativeTimes(x, now);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new java.util.ArrayList<String>(o.keySet())) {
                if (key.endsWith("_days_ago") && o.get(key).isJsonPrimitive()) {
                    double days = o.get(key).getAsDouble();
                    o.remove(key);
                    o.addProperty(key.substring(0, key.length() - "_days_ago".length()), now - (long) (days * 86400));
                } else {
                    relativeTimes(o.get(key), now);
                }
            }
        }
    }

    static State seeded() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), "UTF-8")) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data/seed.json: " + e, e);
        }
    }

    /** Seconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The array under a top-level key (made empty if the seed has none). */
    public JsonArray list(String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The first record of a top-level array whose field equals value, or null. */
    public JsonObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    public JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** A new id, unique in this server. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** Changes the user's balance by amount and writes the fund flow row. */
    public void addMoney(JsonObject user, int ntype, double amount, String remark) {
        user.addProperty("balance", round(num(user, "balance") + amount));
        JsonObject row = new JsonObject();
        row.addProperty("user_id", str(user, "id"));
        row.addProperty("ntype", ntype);
        row.addProperty("b_money", round(amount));
        row.addProperty("time", now());
        row.addProperty("remark", remark);
        list("money_flow").add(row);
    }

    /**
     * Sends a new 6-digit code to mobile for yzmType (by voice or SMS): kept for Call.checkCode
     * and printed to the log, as no phone exists here.
     */
    public String sendCode(String mobile, String yzmType, boolean voice) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        codeSentAt.put(mobile, System.currentTimeMillis());
        codeTypes.put(mobile, yzmType);
        codeVoice.put(mobile, voice);
        codeTries.remove(mobile);
        System.out.println("[server] " + (voice ? "voice" : "SMS") + " code for " + mobile
                + " (yzm_type " + yzmType + "): " + code);
        return code;
    }

    /** Seconds until another code may be sent to mobile (0 = now). */
    public int coolSeconds(String mobile) {
        Long at = codeSentAt.get(mobile);
        long left = at == null ? 0 : at + CODE_COOL_MS - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    // ---- reading records ----

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String field) {
        String s = str(o, field);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long lng(JsonObject o, String field) {
        return (long) num(o, field);
    }

    public static boolean bool(JsonObject o, String field) {
        return "true".equals(str(o, field)) || "1".equals(str(o, field));
    }

    public static JsonObject obj(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    // ---- money and dates as the app shows them ----

    public static double round(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Two decimals, no grouping: "20000.00". */
    public static String money(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String date(long epochSeconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(epochSeconds * 1000));
    }
}
