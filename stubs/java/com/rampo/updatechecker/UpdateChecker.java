package com.rampo.updatechecker;

import android.app.Activity;

/**
 * Stands in for UpdateChecker (checks the app store for a newer version). There is no store
 * here, so the answer is always "no update" and nothing is shown.
 */
public class UpdateChecker {

    public UpdateChecker(Activity activity) {}

    public static void start() {}
}
