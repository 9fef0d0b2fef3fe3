package lorbenex.app.android.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON in and out of the payment SDK, and its result dialog.
 */
public class BaseHelper {

    /**
     * The order as JSON; fields left unset are left out.
     */
    public static String toJSONString(PayOrder order) {
        // Gson leaves null fields out by default.
        return new Gson().toJson(order);
    }

    /**
     * The SDK's answer as a JSONObject; an empty one if it is not JSON.
     */
    public static JSONObject string2JSON(String str) {
        // Null and non-JSON answers both give an empty object, so callers find every key missing
        // rather than catching an exception.
        if (str == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void showDialog(Activity context, String title, String msg, int icon) {
        // Needs an Activity with a window. The OK button only closes the dialog.
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
