/*
 * Tells DiffUtil how two device lists differ. Rows match when their BluetoothDevice objects are
 * equal, which compares addresses, and a matched row is redrawn only when its name has changed.
 */
package com.quadazo.hawaiianameetngreet.nordic.adapters;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DeviceDiffCallback extends DiffUtil.Callback {
	private final List<DiscoveredBluetoothDevice> oldList;
	private final List<DiscoveredBluetoothDevice> newList;

	DeviceDiffCallback(final List<DiscoveredBluetoothDevice> oldList,
			final List<DiscoveredBluetoothDevice> newList) {
		this.oldList = oldList;
		this.newList = newList;
	}

	@Override
	public int getOldListSize() {
		// A null list counts as empty, since DevicesLiveData posts null when cleared.
		return oldList != null ? oldList.size() : 0;
	}

	@Override
	public int getNewListSize() {
		return newList != null ? newList.size() : 0;
	}

	@Override
	public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
		return oldList.get(oldItemPosition).getDevice().equals(newList.get(newItemPosition).getDevice());
	}

	@Override
	public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
		// TextUtils.equals treats two nulls as equal, so unnamed devices are not redrawn.
		return TextUtils.equals(oldList.get(oldItemPosition).getName(), newList.get(newItemPosition).getName());
	}
}
