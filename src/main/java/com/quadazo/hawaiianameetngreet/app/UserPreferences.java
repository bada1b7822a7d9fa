/*
 * Reads and writes the fob ID, a pass fob ID and the shake-instructions flag in the default
 * SharedPreferences. getInstance builds a new wrapper on each call and takes its Context from
 * RanchLifeApplication, so that application must have run onCreate.
 */
package com.quadazo.hawaiianameetngreet.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPreferences {

    public static final String FOB_ID = "fob_id";
    private static final String PASS_FOB_ID = "pass_fob_id";
    private static final String SHAKE_DEVICE_SHOWN = "shake_device_shown";

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RanchLifeApplication.getInstance());

    public static UserPreferences getInstance() {
        return new UserPreferences();
    }

    public String getFobID() {
        // Null when no fob ID has been stored.
        return preferences.getString(FOB_ID, null);
    }

    public void setPassFobID(String fobID) {
        preferences.edit().putString(PASS_FOB_ID, fobID).apply();
    }

    public boolean isShakeDeviceShown() {
        return preferences.getBoolean(SHAKE_DEVICE_SHOWN, false);
    }

    public void setShakeDeviceShown(boolean shown) {
        preferences.edit().putBoolean(SHAKE_DEVICE_SHOWN, shown).apply();
    }
}
