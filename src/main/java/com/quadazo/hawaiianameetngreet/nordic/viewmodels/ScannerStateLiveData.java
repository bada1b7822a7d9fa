/*
 * Holds itself as its value. refresh re-posts it to wake observers, which then read the live
 * Bluetooth state, and the constructor posts once so the first observer gets a value.
 */
package com.quadazo.hawaiianameetngreet.nordic.viewmodels;

import androidx.lifecycle.LiveData;

import com.quadazo.hawaiianameetngreet.nordic.BLEUtils;

public class ScannerStateLiveData extends LiveData<ScannerStateLiveData> {

    ScannerStateLiveData() {
        refresh();
    }

    void refresh() {
        postValue(this);
    }

    public boolean isBluetoothEnabled() {
        return BLEUtils.isBleEnabled();
    }
}
