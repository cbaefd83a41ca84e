/*
 * Maps a Model class to its table by reflection and converts between model objects and rows. get
 * keeps one TableInfo per class in a shared static map, and the first lookup of a class issues its
 * CREATE TABLE on the current database, so ActiveAndroid.initialize must have run first.
 * toContentValues turns fields into the values Model.save writes, and load turns a cursor row back
 * into a new model for the queries. Both walk the same field list with the same type grouping, so
 * what is written is read back into the same fields.
 */
package com.mirotra.android.core.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table name and @Column fields (inherited ones included) of a Model class. The table is created
 * when the class is first looked up after ActiveAndroid.initialize.
 */
public final class TableInfo {

    /**
     * Shared by all callers and touched only inside the synchronized get and clear;
     * ActiveAndroid.initialize empties it.
     */
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mName = table != null ? table.value() : type.getSimpleName();
        // The walk stops before Model itself, so the class's own columns come first, then those of
        // each superclass up to Model.
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    // Needed so private fields can be read in toContentValues and written in load.
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // The table is created before the entry is cached, so if execSQL throws nothing is
            // stored and the next lookup tries again.
            ActiveAndroid.getDatabase().execSQL(info.createSql());
            sTables.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        sTables.clear();
    }

    public String getName() {
        return mName;
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.value()).append(' ').append(sqlType(field.getType()));
            if (column.notNull()) {
                sql.append(" NOT NULL");
            }
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Whole numbers and booleans map to INTEGER, float and double to REAL, every other type to
     * TEXT; toContentValues and load use the same grouping.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        // Without an Id SQLite assigns one on insert; with it, the replace mode of Model.save
        // overwrites the row that has this Id.
        if (model.mId != null) {
            values.put("Id", model.mId);
        }
        try {
            for (Field field : mFields) {
                String name = field.getAnnotation(Column.class).value();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0, which load reads back as true for any nonzero value; types
                    // outside the number groups are stored as their toString() text.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Builds a new model through its no-argument constructor and sets Id and every column found in
     * the cursor's current row; a NULL leaves a primitive field at its default.
     */
    public Model load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            // Id is required, so a cursor without it fails here; a missing field column is only
            // skipped below, leaving the field as the constructor set it.
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : mFields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).value());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        // Object fields get an explicit null, overriding any value the constructor
                        // gave them.
                        field.set(model, null);
                    }
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (Exception e) {
            // Every reflection or cursor failure, such as a class without a no-argument
            // constructor, reaches the caller unchecked.
            throw new RuntimeException(e);
        }
    }
}
