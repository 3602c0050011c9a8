package com.solmedor.stylect.Utils;

import android.os.Build;
import android.provider.Settings;

import com.solmedor.stylect.StylectApplication;

import java.util.UUID;

public class DeviceInformation {

    /**
     * A UUID derived from the device's ANDROID_ID, so it is the same on every call.
     */
    public static String getDeviceUUID() {
        String androidId = Settings.Secure.getString(StylectApplication.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
