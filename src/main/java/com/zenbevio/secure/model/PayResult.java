/*
 * Parses a channel's result JSON into its two string fields.
 */
package com.zenbevio.secure.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's payment result, e.g. {'ret_code':'LE0000','ret_msg':'交易成功!'}.
 */
public class PayResult {
    public final String ret_code;
    public final String ret_msg;

    public PayResult(String json) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            // Unparsable input falls back to an empty object, so both fields become empty strings
            // instead of throwing.
            obj = new JSONObject();
        }
        ret_code = obj.optString("ret_code");
        ret_msg = obj.optString("ret_msg");
    }
}
