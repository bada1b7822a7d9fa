/*
 * Shows only a progress spinner and turns a physical shake into the device list dialog. onCreate
 * creates the scanner and connection view models and publishes them in static fields for other
 * classes. It also asks for location permission when BLEUtils finds it missing, and shows the
 * shake instructions on a first launch. Shakes count only between onResume and onPause.
 * BLEUtils.blCanShake is cleared before the dialog opens, so one shake gets through until
 * something sets the flag back to true.
 */
package com.quadazo.hawaiianameetngreet.activity;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.quadazo.hawaiianameetngreet.app.UserPreferences;
import com.quadazo.hawaiianameetngreet.nordic.BLEUtils;
import com.quadazo.hawaiianameetngreet.nordic.DeviceListDialog;
import com.quadazo.hawaiianameetngreet.nordic.ShakeDialogFragment;
import com.quadazo.hawaiianameetngreet.nordic.viewmodels.ConnectionViewModel;
import com.quadazo.hawaiianameetngreet.nordic.viewmodels.ScannerViewModel;

public class MainActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Measured in multiples of g. At rest the sensor reads about 1 g, so only a hard shake passes.
     */
    private static final double SHAKE_THRESHOLD_GRAVITY = 2.5;

    public static ScannerViewModel scannerViewModel;
    public static ConnectionViewModel connectionModel;
    public static boolean blFetchGuestRoles;
    public static String strMobIdInfo;

    private SensorManager sensorManager;
    private ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new ProgressBar(this);
        setContentView(loader);
        showLoader(false);

        // ViewModelProvider hands back the same instances after a configuration change, so a
        // rotation keeps the running scan and connection, and the statics just point at them
        // again.
        scannerViewModel = new ViewModelProvider(this).get(ScannerViewModel.class);
        connectionModel = new ViewModelProvider(this).get(ConnectionViewModel.class);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        if (!BLEUtils.isLocationPermissionsGranted(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            BLEUtils.markLocationPermissionRequested(this);
        }
        // A non-null bundle means the FragmentManager is restoring a dialog that was already
        // shown, so this check prevents a duplicate. The preference limits the dialog to launches
        // before the flag has been set.
        if (savedInstanceState == null && !UserPreferences.getInstance().isShakeDeviceShown()) {
            ShakeDialogFragment.newInstance().show(getSupportFragmentManager(), "shake");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: readings of 30, 30 and 30 m/s² give a magnitude of about 51.96. Divided by 9.81
        // that is about 5.3 g, above 2.5, so the dialog opens if the flag allows.
        if (Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > SHAKE_THRESHOLD_GRAVITY && BLEUtils.blCanShake) {
            BLEUtils.blCanShake = false;
            DeviceListDialog.newInstance(null).show(getSupportFragmentManager(), "devices");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void showLoader(boolean show) {
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
