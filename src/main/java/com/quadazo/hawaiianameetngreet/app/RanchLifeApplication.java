/*
 * Stores the Application in a static field during onCreate so UserPreferences and ApiClient can
 * get a Context. The field is null before that.
 */
package com.quadazo.hawaiianameetngreet.app;

import android.app.Application;

public class RanchLifeApplication extends Application {

    private static RanchLifeApplication mInstance;

    public static RanchLifeApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
