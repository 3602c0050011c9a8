package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stands in for ActiveAndroid's Select (the ORM is not served): starts a query of all columns.
 */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
