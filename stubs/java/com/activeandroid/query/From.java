package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for ActiveAndroid's From (the ORM is not served): a SELECT * with optional where
 * (arguments bound as text), order and limit clauses, returning model objects.
 */
public final class From {

    private final Class<? extends Model> mType;
    private String mWhere;
    private Object[] mArguments = new Object[0];
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type) {
        mType = type;
    }

    /**
     * Each call replaces the clause and arguments set before, whereas ActiveAndroid's From joins
     * repeated where calls with AND and keeps the earlier arguments.
     */
    public From where(String clause, Object... args) {
        mWhere = clause;
        mArguments = args;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM \"" + Model.getTableName(mType) + "\"";
        if (mWhere != null) sql += " WHERE " + mWhere;
        if (mOrderBy != null) sql += " ORDER BY " + mOrderBy;
        if (mLimit != null) sql += " LIMIT " + mLimit;

        String[] args = new String[mArguments.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mArguments[i]);
        }

        List<T> models = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T model = (T) mType.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    public <T extends Model> T executeSingle() {
        List<T> models = limit(1).execute();
        return models.isEmpty() ? null : models.get(0);
    }
}
