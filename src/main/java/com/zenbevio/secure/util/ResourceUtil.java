package com.zenbevio.secure.util;

import android.content.Context;

/**
 * Resources looked up by name (0 where the app has none).
 */
public class ResourceUtil {

    public static int getColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        // Resources.getColor throws for id 0, so an unknown name returns 0 (fully transparent)
        // instead.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
