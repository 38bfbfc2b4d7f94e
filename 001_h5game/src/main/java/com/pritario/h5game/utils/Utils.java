/*
 * Stores and reads page strings in one private preferences file named h5game.
 */
package com.pritario.h5game.utils;

import android.content.Context;

/**
 * Page data kept in the app's SharedPreferences. A key never saved reads as "".
 */
public class Utils {

    private static final String SP_NAME = "h5game";

    /**
     * apply returns at once and writes to disk in the background; a later save under the same key
     * replaces the earlier value.
     */
    public static void saveData(Context context, String key, String data) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, data).apply();
    }

    public static String getData(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
