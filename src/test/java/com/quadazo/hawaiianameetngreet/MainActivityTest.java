/*
 * Drives MainActivity end to end under Robolectric. A shadow accelerometer supplies shakes, a
 * shadow Bluetooth device with a GATT interceptor plays the door reader, and PassServer answers
 * the pass requests on localhost. launch tears down the previous activity so only one listens for
 * shakes. await polls the main looper while real time passes, so background threads can finish.
 * Static state such as BLEUtils.blCanShake, MainActivity's fields and DeviceListDialog.mInstance
 * carries over between steps, so tests reset what they change.
 */
package com.quadazo.hawaiianameetngreet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.*;
import android.bluetooth.le.ScanResult;
import android.hardware.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quadazo.hawaiianameetngreet.activity.MainActivity;
import com.quadazo.hawaiianameetngreet.app.UserPreferences;
import com.quadazo.hawaiianameetngreet.nordic.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import no.nordicsemi.android.ble.livedata.state.ConnectionState;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import server.PassServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
    private ActivityController<MainActivity> running;

    @Before
    public void setUp() {
        // blCanShake is static and a shake leaves it false, so each test starts with shakes
        // allowed.
        BLEUtils.blCanShake = true;
        // Robolectric's sensor manager starts without an accelerometer. Without this,
        // getDefaultSensor returns null and no shake ever arrives.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private MainActivity launch() {
        if (running != null) {
            running.pause().stop().destroy();
        }
        return (running = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private void shake() {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30, 30, 30}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about 5 seconds of both looper time and real time, so
        // HTTP and BLE threads can finish. The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Counts dialogs still showing whose message text starts with the given prefix, so messages
     * with a variable ending still match.
     */
    private static long dialogsShown(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && dialog.findViewById(android.R.id.message) instanceof TextView
                && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith(message)).count();
    }

    @Test
    public void shakeInstructionsShowOnce() {
        launch();
        // Pressing okay on the instructions dialog is expected to keep the next launch from
        // showing it again. Only one dialog is ever shown, and by the end it has closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btOkay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bleUtilsNameAndLocationRules() {
        assertFalse(BLEUtils.isBleuDevice(null));
        assertTrue(BLEUtils.isLocationRequired(app));
        BLEUtils.markLocationNotRequired(app);
        assertFalse(BLEUtils.isLocationRequired(app));
        // With coarse location denied, the launch requests the permissions and marks them
        // requested. After that, the denial is expected to count as permanent.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(BLEUtils.isLocationPermissionDeniedForever(launch()));
    }

    /**
     * Sets up a fake reader with the given name and service, holding a writable fob
     * characteristic. It then shakes open the device list, feeds two scan results and clicks
     * connect on the first row. It returns the newest GATT after reporting it connected, or null
     * when no connection was opened.
     */
    private BluetoothGatt shakeAndConnect(String name, UUID serviceUuid) throws InterruptedException {
        var adapter = BluetoothAdapter.getDefaultAdapter();
        var device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(device).setName(name);
        var service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleuManager.FOB_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is added only when a GATT opens, so discovery after connection finds it.
        // Passing another UUID lets a test offer the wrong service.
        shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(service));
        launch();
        shake();
        var dialogFragment = DeviceListDialog.mInstance;
        // A second shake while the dialog is up must leave the same instance, which shows the
        // blCanShake gate at work.
        shake();
        assertSame(dialogFragment, DeviceListDialog.mInstance);
        await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        var scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(0, new ScanResult(device, null, -60, 0L));
        scan.onScanResult(0, new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"), null, -70, 0L));
        var dialog = DeviceListDialog.mInstance.requireView();
        await(() -> DeviceListDialog.mInstance.mRecyclerView.getChildCount() == 2);
        assertEquals(name, ((TextView) dialog.findViewById(R.id.device_name)).getText());
        var connect = dialog.findViewById(R.id.tvConnect);
        connect.performClick();
        connect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        var links = shadowOf(device).getBluetoothGatts();
        if (links.isEmpty()) {
            return null;
        }
        shadowOf(links.get(links.size() - 1)).notifyConnection(device.getAddress());
        return links.get(links.size() - 1);
    }

    @Test
    public void shakeConnectsToReaderAndSendsFobId() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(UserPreferences.FOB_ID, "0A1B2C3D").commit();
        var gatt = shakeAndConnect("Bleu Door 1", BleuManager.SERVICE_UUID);
        assertFalse(DeviceListDialog.mInstance.isAdded());
        await(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        assertArrayEquals(new byte[]{0x0A, 0x1B, 0x2C, 0x3D}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void doorErrorPaths() throws InterruptedException {
        launch();
        shake();
        // Nothing is set up in this first step, so the dialog is expected to report a failed
        // connection and hide the pass list. After 5 seconds it should close and show the
        // fob_id_dc_msg text once.
        await(() -> dialogsShown("Failed to connect") > 0);
        assertFalse(DeviceListDialog.mInstance.llPasses.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(DeviceListDialog.mInstance.isAdded());
        assertEquals(1, dialogsShown(app.getString(R.string.fob_id_dc_msg)));

        assertNull(shakeAndConnect("Headphones", BleuManager.SERVICE_UUID));
        assertTrue(DeviceListDialog.mInstance.isAdded());

        shakeAndConnect("bleu 2", BleuManager.SERVICE_UUID);
        // No fob ID is stored in this test, so choosing this reader should bring the
        // no_fobid_associated message exactly once.
        await(() -> dialogsShown(app.getString(R.string.no_fobid_associated)) == 1);

        shakeAndConnect("Bleu Door 3", UUID.randomUUID());
        var state = MainActivity.connectionModel.getConnectionState();
        await(() -> state.getValue() instanceof ConnectionState.Disconnected);
        // A reader with the wrong service fails BleuManager's check and should end in a disconnect
        // with REASON_NOT_SUPPORTED.
        assertEquals(ConnectionObserver.REASON_NOT_SUPPORTED, ((ConnectionState.Disconnected) state.getValue()).getReason());
    }

    private void assertPassesListed(String... names) throws InterruptedException {
        launch();
        shake();
        // The pass list fills after the HTTP reply arrives, so the test waits for the expected row
        // count before checking the names in order.
        await(() -> DeviceListDialog.mInstance.rvPass != null && DeviceListDialog.mInstance.rvPass.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) DeviceListDialog.mInstance.rvPass.getChildAt(i)).getText());
        }
    }

    @Test
    public void passesAreListed() throws Exception {
        var server = PassServer.start("stubs/server/passes.properties", 8080);
        assertPassesListed("Pool Pass", "Fitness Center Pass");
        MainActivity.blFetchGuestRoles = true;
        MainActivity.strMobIdInfo = "8085550101";
        assertPassesListed("Guest Pool Pass");
        MainActivity.blFetchGuestRoles = false;
        server.stop(0);
    }
}
