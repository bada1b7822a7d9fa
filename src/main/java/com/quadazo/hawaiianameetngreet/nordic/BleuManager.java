/*
 * Connects to a door reader through the library's BleManager and writes fob IDs to it. After a
 * connection the library calls isRequiredServiceSupported, which caches the fob characteristic and
 * rejects a device without it. onServicesInvalidated drops the cache on disconnect, and sendFobId
 * writes through whatever is cached.
 */
package com.quadazo.hawaiianameetngreet.nordic;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.WriteRequest;

public class BleuManager extends BleManager {

    /** The door reader's service and its characteristic that takes the fob ID: Nordic UART Service and its RX. */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID FOB_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    private BluetoothGattCharacteristic fobCharacteristic;

    public BleuManager(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
        final BluetoothGattService service = gatt.getService(SERVICE_UUID);
        fobCharacteristic = service != null ? service.getCharacteristic(FOB_CHARACTERISTIC_UUID) : null;
        // The characteristic must offer write with response; one that allows only write without
        // response is rejected. A rejected device ends in a disconnect with REASON_NOT_SUPPORTED,
        // as the test expects for a wrong service.
        return fobCharacteristic != null
                && (fobCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
    }

    @Override
    protected void onServicesInvalidated() {
        fobCharacteristic = null;
    }

    public WriteRequest sendFobId(byte[] fobId) {
        return writeCharacteristic(fobCharacteristic, fobId, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }
}
