/*
 * Keeps the device UUID in a private SharedPreferences file named "session", apart from
 * PreferenceManager's "stylect" file. Each instance opens that file from the context it is given.
 */
package com.solmedor.stylect.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values kept in their own SharedPreferences file.
 */
public class SessionManager {

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void setDeviceUuid(String uuid) {
        preferences.edit().putString("device_uuid", uuid).apply();
    }
}
