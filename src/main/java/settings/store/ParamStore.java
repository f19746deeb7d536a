/*
 * Holds string parameters in a HashMap that can be parsed from and printed back to a
 * comma-separated key=value string. Typed getters convert stored strings, falling back to a
 * default on absence or a bad value, and renameKeys moves a value to one or more new keys.
 */
package settings.store;

import android.text.TextUtils;

import com.iflytek.cloud.msc.util.log.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 *  参数存储类
 */
public class ParamStore {

    /**
     * Raw map whose keys and values are treated as Strings; every getter casts, so a non-String
     * value placed through getMap raises ClassCastException on read.
     */
    public HashMap params;

    public ParamStore() {
        params = new HashMap();
    }

    public ParamStore(String str, String[][] renames) {
        params = new HashMap();
        // Renaming runs after load, so renames apply to keys from the parsed string.
        load(str);

        renameKeys(renames);
    }

    public int getInt(String key, int defValue) {
        return ParamStore.parseIntOr((String) params.get(key), defValue);
    }

    public long getLong(String key, long defValue) {
        return ParamStore.parseLongOr((String) params.get(key), defValue);
    }

    public String getString(String key) {
        return (String) params.get(key);
    }

    public String getStringOr(String key, String defValue) {
        String val = (String) params.get(key);

        return val != null ? val : defValue;
    }

    public static int parseIntOr(String val, int defValue) {
        if (val != null) {
            try {
                // "12" gives 12; "12a", an overflowing value or null keep defValue.
                defValue = Integer.parseInt(val);
            } catch (Exception e) {
                ;
            }
        }

        return defValue;
    }

    public static long parseLongOr(String val, long defValue) {
        if (val != null) {
            try {
                defValue = Long.parseLong(val);
            } catch (Exception e) {
                ;
            }
        }

        return defValue;
    }

    public void clear() {
        params.clear();
    }

    public void put(String key, String value, boolean isIgnoreExist) {
        // An empty or null key or value is ignored; isIgnoreExist true replaces an existing value,
        // false keeps it.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (!isIgnoreExist && params.containsKey(key)) {
                return;
            }

            params.put(key, value);
        }
    }

    public void putDefault(String key, String value) {
        // Passes true, so an existing value is replaced.
        put(key, value, true);
    }

    public void putAll(ParamStore p) {
        if (p != null) {
            // Copies p's entries directly, bypassing the empty checks in put.
            params.putAll(p.getMap());
        }
    }

    public void copyFrom(ParamStore p, String key) {
        if (p == null) {
            return;
        }
        // If p lacks the key, its null value is dropped by put.
        putDefault(key, p.getString(key));
    }

    public void renameKeys(String[][] renames) {
        if (renames == null) {
            return;
        }

        for (int i = 0; i < renames.length; i++) {
            String[] row = renames[i];

            // Row layout is old key then new keys: with a=1, {"a","b","c"} removes a and sets b=1
            // and c=1; a row with only the old key just removes it.
            if (params.containsKey(row[0])) {
                String value = (String) params.get(row[0]);
                params.remove(row[0]);

                for (int j = 1; j < row.length; j++) {
                    params.put(row[j], value);
                }
            }
        }
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public boolean getBool(String key, boolean defValue) {
        return ParamStore.parseBoolOr((String) params.get(key), defValue);
    }

    public static boolean parseBoolOr(String val, boolean defval) {
        if (val != null) {
            // Only exact lowercase "true"/"1" and "false"/"0" are recognized; "TRUE" keeps defval.
            if (val.equals("true") || val.equals("1")) {
                defval = true;
            } else if (val.equals("false") || val.equals("0")) {
                defval = false;
            }
        }
        return defval;
    }

    @Override
    public ParamStore clone() {
        ParamStore p = new ParamStore();
        // The map itself is copied, so the two stores change independently; the String values are
        // shared but immutable.
        p.params = (HashMap) params.clone();
        return p;
    }

    public HashMap getMap() {
        // Returns the live map, so changes through it affect this store.
        return params;
    }

    public void load(String str) {
        // Clears before parsing, unlike parseAndPut, which adds to existing entries.
        params.clear();
        parseAndPut(str);
    }

    public void normalizeValues() {
        Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> e = it.next();
            e.setValue(normalizeSeparators(e.getValue()));
        }
    }

    public static String normalizeSeparators(String value) {
        if (TextUtils.isEmpty(value)) {
            // Empty values become null in normalizeValues.
            return null;
        }

        // ,\n 空格，替换所有为|
        return value.replaceAll("[,\n ]", "|");
    }

    public void parseAndPut(String str) {
        if (!TextUtils.isEmpty(str)) {
            // "a=1,b=x=y,=z,k=" gives a=1, b=x=y and k with an empty value; "=z" is skipped
            // because its key would be empty, and values cannot contain commas.
            String[] sections = str.split(",");
            for (int i = 0; i < sections.length; ++i) {
                String section = sections[i];
                int index = section.indexOf("=");
                if (index > 0 && index < section.length()) {
                    String key = section.substring(0, index);
                    String value = section.substring(index + 1);
                    params.put(key, value);
                }
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> e = it.next();
            sb.append(e.getKey());
            sb.append("=");
            sb.append(e.getValue());
            sb.append(",");
        }

        if (sb.length() > 0) {
            // Drops the trailing comma; entry order follows HashMap iteration and is not fixed.
            sb.deleteCharAt(sb.length() - 1);
        }

        String str = sb.toString();
        // Each call also logs the full string.
        DebugLog.LogS(str);
        return str;
    }

    public String remove(String key) {
        return (String) params.remove(key);
    }

    public Boolean removeIfPresent(String key) {
        // True only if the key mapped to a non-null value.
        return params.remove(key) != null;
    }
}
