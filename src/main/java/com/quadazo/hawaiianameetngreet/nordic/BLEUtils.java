package com.quadazo.hawaiianameetngreet.nordic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.analytics.Analytics;
import com.quadazo.hawaiianameetngreet.R;
import com.quadazo.hawaiianameetngreet.app.RanchLifeApplication;

public class BLEUtils {

    private static final String PREFS_PERMISSION_REQUESTED = "permission_requested";
    private final static String PREFS_LOCATION_NOT_REQUIRED = "location_not_required";
    public static boolean deviceTrackedOnce = false;
    public static boolean blDeviceFound = false;
    public static boolean blCanShake = true;

    /**
     * Returns true if the BLE is enabled.
     *
     * @return true if BLE is supported and enabled, false otherwise
     */
    public static boolean isBleEnabled() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Returns true if the user has allowed the app to access the location. This is done by checking
     * 'coarse location' permission.
     *
     * @param context any context
     * @return true if 'coarse location' has been allowed
     */
    public static boolean isLocationPermissionsGranted(@NonNull final Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns <code>true</code> if user has denied the permission forever
     *
     * @return <code>true</code> if user has denied the permission forever, otherwise
     * <code>false</code>
     */
    public static boolean isLocationPermissionDeniedForever(@NonNull final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return !isLocationPermissionsGranted(activity) // Location permission must be denied
                && preferences.getBoolean(PREFS_PERMISSION_REQUESTED, false) // The permission request must has been called at least once
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION); // this method should return false
    }


    /**
     * Checks whether the Location Mode is enabled in the phone settings. This method always returns
     * true on Android versions prior to Marshmallow. For newer Android versions it tries to obtain
     * that information.
     *
     * @param context any context
     * @return true if the Location Mode is enabled, false otherwise. On Android 6.0+ this method
     * returns true when Location Mode is set to High Accuracy, Battery saving, or Device only
     */
    public static boolean isLocationEnabled(@NonNull final Context context) {
        if (isMarshmallowOrAbove()) {
            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (final Settings.SettingNotFoundException e) {
                // ignore
            }
            return mode != Settings.Secure.LOCATION_MODE_OFF;
        }
        return true;
    }

    /**
     * Returns the value obtained from the {@link SharedPreferences} saying that Location is required
     * (<code>true</code>) or not (<code>false</code>).
     *
     * @param context any context
     * @return the stored value; when nothing is stored, true on Android Marshmallow or newer
     */
    public static boolean isLocationRequired(@NonNull final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREFS_LOCATION_NOT_REQUIRED, isMarshmallowOrAbove());
    }

    /**
     * Stores the information that Location permission is not required.
     *
     * @param context any context
     */
    public static void markLocationNotRequired(@NonNull final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(PREFS_LOCATION_NOT_REQUIRED, false).apply();
    }

    /**
     * Stores the information that Location permission has been requested at least once.
     *
     * @param context any context
     */
    public static void markLocationPermissionRequested(@NonNull final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(PREFS_PERMISSION_REQUESTED, true).apply();
    }


    /**
     * Checks if the app was run on Android Marshmallow or newer.
     *
     * @return true on Android Marshmallow or newer
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * @param deviceName : device name as string
     * @return true if the name starts with bleu or Bleu
     */
    public static boolean isBleuDevice(String deviceName) {
        if (deviceName != null && (deviceName.startsWith("bleu") || deviceName.startsWith("Bleu"))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @param newState : on / off
     * @return if on/ off working fine
     */
    @SuppressLint("MissingPermission")
    public static boolean setBluetooth(boolean newState) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (newState && !isEnabled) {
            return bluetoothAdapter.enable();
        } else if (!newState && isEnabled) {
            return bluetoothAdapter.disable();
        }
        return true;
    }


    public static void showSnackBar(View view, String msg) {
        final Snackbar snackbar = Snackbar.make(view, msg, BaseTransientBottomBar.LENGTH_SHORT)
                .setTextColor(ContextCompat.getColor(RanchLifeApplication.getInstance(), android.R.color.white));

        snackbar.getView().setBackgroundResource(R.drawable.snackbar_background);
        snackbar.show();
    }


    public static void showLog(String logMsg) {
        Log.e("=====>", logMsg);
    }


    /**
     * @param s : hex string to convert into bytes
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static void uploadAnalytics(String logMsg) {
        Analytics.trackEvent(logMsg);
    }
}
