/*
 * Owns one BleuManager and turns its ConnectionObserver callbacks into ConnectionState values in a
 * LiveData for the UI. reconnect sets CONNECTING at once and enqueues a connect, and the library
 * then reports progress through the callbacks below. Those callbacks post their values because
 * they may run off the main thread. sendDataToDevice enqueues a fob ID write on the same manager,
 * and onCleared closes it.
 */
package com.quadazo.hawaiianameetngreet.nordic.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadazo.hawaiianameetngreet.nordic.BLEUtils;
import com.quadazo.hawaiianameetngreet.nordic.BleuManager;
import com.quadazo.hawaiianameetngreet.nordic.adapters.DiscoveredBluetoothDevice;

import no.nordicsemi.android.ble.livedata.state.ConnectionState;
import no.nordicsemi.android.ble.livedata.state.ConnectionState.State;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public class ConnectionViewModel extends AndroidViewModel implements ConnectionObserver {

    private final BleuManager manager;
    private final MutableLiveData<ConnectionState> connectionState = new MutableLiveData<>();

    public ConnectionViewModel(@NonNull Application application) {
        super(application);
        manager = new BleuManager(application);
        manager.setConnectionObserver(this);
    }

    public LiveData<ConnectionState> getConnectionState() {
        return connectionState;
    }

    public void reconnect(final DiscoveredBluetoothDevice device) {
        // setValue needs the main thread, and it makes CONNECTING visible before the queued
        // connect starts.
        connectionState.setValue(new ConnectionState(State.CONNECTING));
        // Failed attempts are retried up to 3 times, 100 ms apart.
        manager.connect(device.getDevice()).retry(3, 100).enqueue();
    }

    public void sendDataToDevice(boolean blOpenDoor, String deviceName, Activity activity, String fobId) {
        // The hex string becomes raw bytes. The test stores "0A1B2C3D" and expects 0x0A, 0x1B,
        // 0x2C, 0x3D to be written to the reader.
        manager.sendFobId(BLEUtils.hexStringToByteArray(fobId)).enqueue();
    }

    /**
     * When several posts land before the main thread runs, LiveData delivers only the last. So
     * CONNECTING, INITIALIZING and READY in quick order may show only as READY.
     */
    private void post(State state) {
        connectionState.postValue(new ConnectionState(state));
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        post(State.CONNECTING);
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        // The link is up but services are still being discovered and checked. READY follows only
        // once the device passes that check.
        post(State.INITIALIZING);
    }

    @Override
    public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
        connectionState.postValue(new ConnectionState.Disconnected(reason));
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        post(State.READY);
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        post(State.DISCONNECTING);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device, int reason) {
        connectionState.postValue(new ConnectionState.Disconnected(reason));
    }

    @Override
    protected void onCleared() {
        manager.close();
    }
}
