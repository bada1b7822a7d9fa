/*
 * Runs the BLE scan and publishes its results. The scan callback feeds DevicesLiveData, and a
 * receiver for Bluetooth adapter state changes refreshes ScannerStateLiveData. The receiver is
 * registered on the Application in the constructor and removed in onCleared, so it lives as long
 * as the view model. startScan restarts from an empty list, filtered to the reader service only
 * when filterByUuid(true) was called first.
 */
package com.quadazo.hawaiianameetngreet.nordic.viewmodels;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.quadazo.hawaiianameetngreet.nordic.BLEUtils;
import com.quadazo.hawaiianameetngreet.nordic.BleuManager;

import java.util.Collections;

@SuppressLint("MissingPermission")
public class ScannerViewModel extends AndroidViewModel {

    private final ScannerStateLiveData scannerState = new ScannerStateLiveData();
    private final DevicesLiveData devices = new DevicesLiveData();
    private boolean uuidRequired;

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scannerState.refresh();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Only single results are handled; batch results and scan failures fall to
            // ScanCallback's empty defaults.
            devices.deviceDiscovered(result);
        }
    };

    public ScannerViewModel(@NonNull Application application) {
        super(application);
        application.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public ScannerStateLiveData getScannerState() {
        return scannerState;
    }

    public DevicesLiveData getDevices() {
        return devices;
    }

    public void filterByUuid(boolean uuidRequired) {
        this.uuidRequired = uuidRequired;
    }

    public void startScan() {
        // Starting a scan with a callback that is already scanning fails, so the old scan is
        // stopped first.
        stopScan();
        devices.clear();
        // A null filter list reports every advertiser. Low-latency mode scans most often and finds
        // devices fastest, at the highest power use.
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(uuidRequired ? Collections.singletonList(
                new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleuManager.SERVICE_UUID)).build()) : null,
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
    }

    @Override
    protected void onCleared() {
        stopScan();
        getApplication().unregisterReceiver(bluetoothStateReceiver);
    }

    private void stopScan() {
        // The LE scanner is unavailable while Bluetooth is off, so stopping is skipped then.
        if (BLEUtils.isBleEnabled()) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        }
    }
}
