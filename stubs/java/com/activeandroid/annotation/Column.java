package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for ActiveAndroid's @Column (the ORM is not served): marks a field stored in a column
 * of that name, with the constraints the models use.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    enum ConflictAction {
        FAIL, REPLACE
    }

    String name();

    boolean notNull() default false;

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    boolean index() default false;
}
