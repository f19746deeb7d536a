/*
 * Opens a private SharedPreferences file by name and returns null for a null or empty name.
 * getPrefsEditor calls edit directly on what getPrefs returns.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PrefsUtils {

    public static SharedPreferences getPrefs(Context context, String prefsName) {
        if(TextUtils.isEmpty(prefsName)) {
            return null;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefsEditor(Context context, String prefsName) {
        return PrefsUtils.getPrefs(context, prefsName).edit();
    }


}
