package lorbenex.app.android.utils;

import android.content.Context;

/**
 * The app's one SharedPreferences file of String values (login state, user id, token, version...).
 * A key never written reads as "".
 */
public class SharedPreferenceUtil {
    private static final String FILE = "lorbenex";

    public static String getInfoString(Context context, String key) {
        // This also returns "" for a key that was written with null, because putString with null
        // removes the key.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putInfoString(Context context, String key, String value) {
        // commit() writes on the calling thread and waits for the disk before returning.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
