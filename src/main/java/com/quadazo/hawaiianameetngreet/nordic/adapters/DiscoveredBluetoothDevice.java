/*
 * Keeps just the BluetoothDevice of a scan result, dropping signal strength and advertising data.
 * The name is asked of the device on each call and may be null.
 */
package com.quadazo.hawaiianameetngreet.nordic.adapters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

public class DiscoveredBluetoothDevice {

	private final BluetoothDevice device;

	public DiscoveredBluetoothDevice(final ScanResult scanResult) {
		device = scanResult.getDevice();
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	@SuppressLint("MissingPermission")
	public String getName() {
		return device.getName();
	}
}
