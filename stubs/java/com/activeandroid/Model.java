package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for ActiveAndroid's Model (the ORM is not served): a row of the table named by the
 * subclass's @Table, with an auto-increment Id and a column per @Column field.
 */
public abstract class Model {

    private static final Gson GSON = new Gson();

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts a new row or updates this model's row. A unique column with REPLACE that matches a
     * stored row takes that row over (same Id, every column rewritten); one with FAIL makes the
     * insert fail and the model stays unsaved.
     */
    public final void save() {
        String table = getTableName(getClass());
        ContentValues values = new ContentValues();

        try {
            for (Field field : getColumnFields(getClass())) {
                Column column = field.getAnnotation(Column.class);
                Object value = toSqlValue(field.get(this));
                // Bound as text: the INTEGER/REAL columns' affinity stores numbers as numbers.
                values.put("\"" + column.name() + "\"", value == null ? null : value.toString());

                if (mId == null && value != null && column.unique()
                        && column.onUniqueConflict() == Column.ConflictAction.REPLACE) {
                    Cursor cursor = ActiveAndroid.database.rawQuery("SELECT Id FROM \"" + table + "\" WHERE \""
                            + column.name() + "\" = ?", new String[]{value.toString()});
                    if (cursor.moveToFirst()) {
                        mId = cursor.getLong(0);
                    }
                    cursor.close();
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        if (mId == null) {
            long id = ActiveAndroid.database.insert("\"" + table + "\"", null, values);
            mId = id == -1 ? null : id;
        } else {
            ActiveAndroid.database.update("\"" + table + "\"", values, "Id = ?", new String[]{mId.toString()});
        }
    }

    /**
     * Fills the Id and the column fields from the cursor's current row (used by query.From).
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("Id"));

        try {
            for (Field field : getColumnFields(getClass())) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                Class<?> type = field.getType();

                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == Date.class) {
                    field.set(this, new Date(cursor.getLong(index)));
                } else {
                    field.set(this, GSON.fromJson(cursor.getString(index), field.getGenericType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Two saved models are equal when they are the same row (same table and Id); an unsaved one
     * equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (mId != null && obj instanceof Model) {
            Model other = (Model) obj;
            return mId.equals(other.mId) && getTableName(getClass()).equals(getTableName(other.getClass()));
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * mId.hashCode() + getTableName(getClass()).hashCode();
    }

    public static String getTableName(Class<? extends Model> modelClass) {
        return modelClass.getAnnotation(Table.class).name();
    }

    static List<Field> getColumnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();

        for (Class<?> type = modelClass; type != Model.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Booleans become 1/0, dates epoch milliseconds, numbers and strings stay, and any other
     * value (String[], nested objects) becomes its JSON.
     */
    private static Object toSqlValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number) {
            return value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return GSON.toJson(value);
    }
}
