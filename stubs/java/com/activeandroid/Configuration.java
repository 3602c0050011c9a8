package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for ActiveAndroid's Configuration (the ORM is not served): the context and the model
 * classes whose tables ActiveAndroid.initialize creates.
 */
public class Configuration {

    final Context context;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.modelClasses = modelClasses;
    }

    public static class Builder {

        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            modelClasses.add(modelClass);
            return this;
        }

        public Configuration create() {
            return new Configuration(context, modelClasses);
        }
    }
}
