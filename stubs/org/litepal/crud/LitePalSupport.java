// Stand-in for the LitePal ORM (org.litepal, not served): base class of a stored model; save()
// inserts the model's fields as one row of its table (Android SQLite).
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePalStore;

import java.lang.reflect.Field;

public class LitePalSupport {

    /** Inserts this model; true when the row was written. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePalStore.columns(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return LitePalStore.database(getClass()).insert(LitePalStore.tableName(getClass()), null, values) != -1;
    }
}
