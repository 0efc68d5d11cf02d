/*
 * Reads and writes session strings by key in one app-private SharedPreferences file.
 */
package in.syberia.app.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in customer's session, kept in SharedPreferences. A key never saved reads as "".
 */
public class YourPreference {
    private final SharedPreferences sharedPreferences;

    private YourPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("syberia", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper, but all of them share the "syberia" file and so the same
     * values.
     */
    public static YourPreference getInstance(Context context) {
        return new YourPreference(context);
    }

    public void saveData(String key, String value) {
        // apply updates memory at once and writes to disk later, so getData sees the new value
        // straight away.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getData(String key) {
        return sharedPreferences.getString(key, "");
    }
}
