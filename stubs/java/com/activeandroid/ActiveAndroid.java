package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * Stands in for ActiveAndroid (the ORM is not served): opens the app's SQLite database, creates a
 * table per model class and wraps the database's transactions.
 */
public final class ActiveAndroid {

    static final String DATABASE_NAME = "Application.db";

    static volatile SQLiteDatabase database;

    private ActiveAndroid() {}

    /**
     * Closes the database a previous call opened, then opens the context's database and creates
     * the missing tables. Rows stored earlier in the same database file stay.
     */
    public static synchronized void initialize(Configuration configuration) {
        if (database != null) {
            database.close();
        }
        database = configuration.context.openOrCreateDatabase(DATABASE_NAME, 0, null);

        for (Class<? extends Model> modelClass : configuration.modelClasses) {
            String table = Model.getTableName(modelClass);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table
                    + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");

            for (Field field : Model.getColumnFields(modelClass)) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", \"").append(column.name()).append("\" ").append(getSqlType(field.getType()));
                if (column.notNull()) {
                    sql.append(" NOT NULL");
                }
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
            }
            database.execSQL(sql.append(")").toString());

            for (Field field : Model.getColumnFields(modelClass)) {
                Column column = field.getAnnotation(Column.class);
                if (column.index()) {
                    database.execSQL("CREATE INDEX IF NOT EXISTS \"index_" + table + "_" + column.name()
                            + "\" ON \"" + table + "\" (\"" + column.name() + "\")");
                }
            }
        }
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }

    /**
     * Numbers, booleans and dates are INTEGER (dates as epoch milliseconds), strings TEXT, and any
     * other type (String[], nested objects) TEXT holding its JSON.
     */
    private static String getSqlType(Class<?> type) {
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == java.util.Date.class) {
            return "INTEGER";
        }
        return "TEXT";
    }
}
