/*
 * Collects the devices found in one scan, each only once. Each addition posts a fresh copy of the
 * list, so DiffUtil compares two different list objects. clear empties the list and posts null.
 */
package com.quadazo.hawaiianameetngreet.nordic.viewmodels;

import android.bluetooth.le.ScanResult;

import androidx.lifecycle.LiveData;

import com.quadazo.hawaiianameetngreet.nordic.adapters.DiscoveredBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class DevicesLiveData extends LiveData<List<DiscoveredBluetoothDevice>> {

    private final List<DiscoveredBluetoothDevice> devices = new ArrayList<>();

    void deviceDiscovered(final ScanResult result) {
        // BluetoothDevice equality compares addresses, so repeated advertisements from one device
        // are ignored.
        if (devices.stream().noneMatch(device -> device.getDevice().equals(result.getDevice()))) {
            devices.add(new DiscoveredBluetoothDevice(result));
            postValue(new ArrayList<>(devices));
        }
    }

    void clear() {
        devices.clear();
        postValue(null);
    }
}
