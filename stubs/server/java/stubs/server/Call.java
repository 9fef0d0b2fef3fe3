/*
 * Replacement of the app's backend: one request's parameters, with the checks the app's
 * requests are held to (signature, token, SMS code).
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Call {
    public final String endpoint;
    /** The whole path after the base URL, e.g. "activity/2/1001" (pages take arguments there). */
    public final String path;
    /** Query parameters, URL-decoded. */
    public final Map<String, String> params;
    /** The same parameters as they came in the URL. */
    public final Map<String, String> rawParams;
    public final State state;
    /** The server's base URL as the app reached it, with its trailing slash. */
    public final String base;

    Call(String endpoint, String path, Map<String, String> params, Map<String, String> rawParams,
         State state, String base) {
        this.endpoint = endpoint;
        this.path = path;
        this.params = params;
        this.rawParams = rawParams;
        this.state = state;
        this.base = base;
    }

    /** What an endpoint throws to answer with a refusal (normally Reply.fail(msg)). */
    public static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        public final Object answer;

        public Refused(Object answer) {
            super(String.valueOf(answer));
            this.answer = answer;
        }
    }

    public static Refused refuse(String msg) {
        return new Refused(Reply.fail(msg));
    }

    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        return !get(key).isEmpty();
    }

    public int getInt(String key, int otherwise) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public double getDouble(String key, double otherwise) {
        try {
            return Double.parseDouble(get(key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A path of the server ("img/x.png") as the whole URL the app can load; "" stays "". */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http:") || path.startsWith("https:")) {
            return path == null ? "" : path;
        }
        return base + path;
    }

    /**
     * Whether signMsg is what the app's Httphelp.getPaixu makes of the other parameters: keys
     * sorted, k=v joined with &, then &key= and appver_code, which is MD5 of app_ver. Values the
     * app leaves empty (or null) are not in the URL but were signed as "k=" (or "k=null"): the
     * names the caller lists as possibly so are tried absent, empty and "null".
     */
    public boolean signed(String... emptySigned) {
        if (signedOver(params, emptySigned) || signedOver(rawParams, emptySigned)) {
            return true;
        }
        // Text the app sends unencoded keeps its '+' (a space would have been encoded): when
        // that is what was signed, it is also what the endpoint reads.
        Map<String, String> plusKept = new java.util.LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : rawParams.entrySet()) {
            try {
                plusKept.put(e.getKey(), java.net.URLDecoder.decode(e.getValue().replace("+", "%2B"), "UTF-8"));
            } catch (Exception bad) {
                plusKept.put(e.getKey(), e.getValue());
            }
        }
        if (!plusKept.equals(params) && signedOver(plusKept, emptySigned)) {
            params.putAll(plusKept);
            return true;
        }
        return false;
    }

    private static boolean signedOver(Map<String, String> params, String... emptySigned) {
        String sign = params.get("signMsg");
        if (sign == null) {
            return false;
        }
        List<String> missing = new ArrayList<String>();
        for (String n : emptySigned) {
            if (!params.containsKey(n) && !missing.contains(n)) {
                missing.add(n);
            }
        }
        int combinations = 1;
        for (int i = 0; i < missing.size(); i++) {
            combinations *= 3;
        }
        for (int k = 0; k < combinations; k++) {
            Map<String, String> tried = new java.util.HashMap<String, String>(params);
            tried.remove("signMsg");
            int rest = k;
            for (String n : missing) {
                int choice = rest % 3;
                rest /= 3;
                if (choice == 1) {
                    tried.put(n, "");
                } else if (choice == 2) {
                    tried.put(n, "null");
                }
            }
            if (signature(tried).equals(sign.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The signature Httphelp.getPaixu gives these parameters (signMsg not among them). */
    public static String signature(Map<String, String> params) {
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(n).append('=').append(params.get(n));
        }
        String appVer = params.get("app_ver");
        sb.append("&key=").append(md5(appVer == null ? "null" : appVer));
        return md5(sb.toString());
    }

    /** Refuses the call unless it is signed (see signed). */
    public void checkSigned(String... emptySigned) throws Refused {
        if (!signed(emptySigned)) {
            throw refuse("签名校验失败，请更新应用后重试");
        }
    }

    /** The user id when bao_user_id and access_token match the token issued at login, else null. */
    public String user() {
        String id = get("bao_user_id");
        String token = state.tokens.get(id);
        return token != null && token.equals(get("access_token")) ? id : null;
    }

    /**
     * The signed-in user whose token this call carries (paid what has fallen due: see
     * MoneyEndpoints.settle); refuses the call otherwise.
     */
    public JsonObject me() throws Refused {
        String id = user();
        JsonObject u = id == null ? null : state.user(id);
        if (u == null) {
            throw refuse("登录已失效，请重新登录");
        }
        MoneyEndpoints.settle(state, u);
        return u;
    }

    /**
     * For the calls the app makes with or without a user: null when no bao_user_id is sent, the
     * user when the token is right, a refusal when it is not.
     */
    public JsonObject meIfSent() throws Refused {
        if (!has("bao_user_id") && !has("access_token")) {
            return null;
        }
        return me();
    }

    /**
     * For the calls the app makes with bao_user_id but no access_token: a user who has signed in
     * (holds a token); refuses the call otherwise. A token sent anyway must be right.
     */
    public JsonObject signedInUser() throws Refused {
        if (has("access_token")) {
            return me();
        }
        String id = get("bao_user_id");
        JsonObject u = state.tokens.containsKey(id) ? state.user(id) : null;
        if (u == null) {
            throw refuse("请先登录");
        }
        MoneyEndpoints.settle(state, u);
        return u;
    }

    /**
     * Refuses the call unless code is the last one sent to mobile (for yzmType, when given) within
     * its lifetime; a code that passes is used up.
     */
    public void checkCode(String mobile, String code, String yzmType) throws Refused {
        String sent = state.codes.get(mobile);
        Long at = state.codeSentAt.get(mobile);
        if (sent == null || at == null) {
            throw refuse("请先获取验证码");
        }
        if (System.currentTimeMillis() - at > State.CODE_LIFETIME_MS) {
            throw refuse("验证码已过期，请重新获取");
        }
        if (!sent.equals(code)
                || (yzmType != null && !yzmType.isEmpty() && !yzmType.equals(state.codeTypes.get(mobile)))) {
            // A code takes a few wrong tries only; then a new one must be sent.
            int tries = state.codeTries.containsKey(mobile) ? state.codeTries.get(mobile) + 1 : 1;
            state.codeTries.put(mobile, tries);
            if (tries >= State.CODE_TRIES) {
                state.codes.remove(mobile);
                throw refuse("验证码错误次数过多，请重新获取");
            }
            throw refuse("验证码错误");
        }
        state.codes.remove(mobile);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
