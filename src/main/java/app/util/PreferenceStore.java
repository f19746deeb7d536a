/*
 * Typed get and put over one private SharedPreferences file named quality_level_value, choosing
 * the accessor from the runtime type of the value or default. One Editor is created in the
 * constructor and reused for every put, and each put commits synchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("quality_level_value", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The type of the default picks the getter, so it must match how the key was stored; a stored
     * value of another type makes the getter throw ClassCastException. A default of any other
     * type, including null, reads the key as a String with a null default. Example: getValue("k",
     * 0) calls getInt and returns an Integer.
     */
    public Object getValue(String key, Object defaultValue) {
        Object result = null;
        if (defaultValue instanceof String)
            result = prefs.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            result = prefs.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            result = prefs.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            result = prefs.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            result = prefs.getLong(key, (Long) defaultValue);
        else
            result = prefs.getString(key, null);
        return result;
    }

    /**
     * Types outside the five handled here are stored as their toString text; a null value reaches
     * value.toString() and throws NullPointerException.
     */
    public void putValue(String key, Object value) {
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value.toString());
        // commit writes to disk on the calling thread, and its boolean result is discarded.
        editor.commit();
    }
}
