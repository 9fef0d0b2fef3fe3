/*
 * Replacement of the app's backend: one request's parameters, with the checks the app's
 * requests are held to (signature, token, SMS code).
 */
package stubs.server;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Call {
    public final String endpoint;
    /** Query parameters, URL-decoded. */
    public final Map<String, String> params;
    /** The same parameters as they came in the URL. */
    public final Map<String, String> rawParams;
    public final State state;

    Call(String endpoint, Map<String, String> params, Map<String, String> rawParams, State state) {
        this.endpoint = endpoint;
        this.params = params;
        this.rawParams = rawParams;
        this.state = state;
    }

    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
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

    /**
     * Whether signMsg is what the app's Httphelp.getPaixu makes of the other parameters: keys
     * sorted, k=v joined with &, then &key= and appver_code, which is MD5 of app_ver. Values the
     * app leaves empty are not in the URL but were signed as "k="; the signed names the caller
     * lists are added back as empty.
     */
    public boolean signed(String... emptySigned) {
        return signedOver(params, emptySigned) || signedOver(rawParams, emptySigned);
    }

    private static boolean signedOver(Map<String, String> params, String... emptySigned) {
        String sign = params.get("signMsg");
        if (sign == null) {
            return false;
        }
        List<String> names = new ArrayList<String>(params.keySet());
        names.remove("signMsg");
        for (String n : emptySigned) {
            if (!names.contains(n)) {
                names.add(n);
            }
        }
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = params.get(n);
            sb.append(n).append('=').append(v == null ? "" : v);
        }
        String appVer = params.get("app_ver");
        sb.append("&key=").append(md5(appVer == null ? "" : appVer));
        return md5(sb.toString()).equals(sign);
    }

    /** The user id when bao_user_id and access_token match the token issued at login, else null. */
    public String user() {
        String id = get("bao_user_id");
        String token = state.tokens.get(id);
        return token != null && token.equals(get("access_token")) ? id : null;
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
