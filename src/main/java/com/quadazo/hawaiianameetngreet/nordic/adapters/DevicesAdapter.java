/*
 * Lists scanned Bluetooth devices in a RecyclerView, updated from a DevicesLiveData through
 * DiffUtil so only changed rows redraw. Tapping Connect on a row whose name starts with bleu or
 * Bleu closes the device dialog, asks the shared connection view model to reconnect, and observes
 * its connection state; once the link is READY it sends the fob ID, or shows a message when there
 * is none. Five seconds after creation, an empty list closes the device dialog with an error.
 */
package com.quadazo.hawaiianameetngreet.nordic.adapters;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.quadazo.hawaiianameetngreet.R;
import com.quadazo.hawaiianameetngreet.activity.MainActivity;
import com.quadazo.hawaiianameetngreet.nordic.BLEUtils;
import com.quadazo.hawaiianameetngreet.nordic.DeviceListDialog;
import com.quadazo.hawaiianameetngreet.nordic.viewmodels.DevicesLiveData;
import com.quadazo.hawaiianameetngreet.utils.CommonUtils;

import java.util.List;

import no.nordicsemi.android.ble.livedata.state.ConnectionState;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public class DevicesAdapter extends
		RecyclerView.Adapter<DevicesAdapter.ViewHolder> {
	/**
	 * Replaced wholesale by each emission; null until the first one, which binding, item IDs and
	 * counts treat as empty.
	 */
	private List<DiscoveredBluetoothDevice> devices;
	private OnItemClickListener onItemClickListener;
	/**
	 * Captured at construction and sent once the connection is ready; null means no fob ID is
	 * associated.
	 */
	private String mFobId;
	private MainActivity mActivity;

	public void setOnItemClickListener(final OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public DevicesAdapter(@NonNull final MainActivity activity,
			@NonNull final DevicesLiveData devicesLiveData, String fobID) {
		// Stable IDs come from getItemId, which uses each device's hashCode.
		setHasStableIds(true);
		mActivity = activity;
		mFobId = fobID;
		// Drops any observers earlier bound to the activity, such as one from a previous adapter,
		// so only this adapter receives updates.
		devicesLiveData.removeObservers(activity);
		devicesLiveData.observe(activity, devices -> {
			// detectMoves is false, so reordered devices show as removals and insertions rather
			// than moves.
			final DiffUtil.DiffResult result = DiffUtil.calculateDiff(
					new DeviceDiffCallback(this.devices, devices), false);
			this.devices = devices;
			result.dispatchUpdatesTo(DevicesAdapter.this);
		});

		// Posted on the thread that builds the adapter; after 5000 ms, if no emission has produced
		// a device, the device dialog closes with the disconnect message.
		new Handler().postDelayed(() -> {
			if (devices == null || devices.size() <= 0) {
				// dismiss dialog
				DeviceListDialog.hideDialog(true);
			}
		}, 5000);
	}

	@Override
	public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
			final int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		final View view = inflater.inflate(R.layout.device_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder,
			final int position) {
		// Guards binding before the first emission; the row card is hidden in that case.
		if (devices != null && devices.size() > 0) {
			final DiscoveredBluetoothDevice device = devices.get(position);
			final String name = device.getName();
			// Null or empty names show the unknown-device text instead.
			if (!TextUtils.isEmpty(name)) {
				holder.device_name.setText(name);
			} else {
				holder.device_name.setText(R.string.unknown_device);
			}

			holder.cvDeviceItem.setVisibility(View.VISIBLE);

			// Taps on rows without a bleu or Bleu name do nothing.
			holder.tvConnect.setOnClickListener(view -> {
				if (BLEUtils.isBleuDevice(name)) {
					// close dialog
					DeviceListDialog.hideDialog(false);
					MainActivity.connectionModel.reconnect(device);
					// Removing earlier observers first keeps a single observer on the connection
					// state even after several taps.
					MainActivity.connectionModel.getConnectionState().removeObservers(mActivity);
					MainActivity.connectionModel.getConnectionState().observe(mActivity, connectionState -> {
						switch (connectionState.getState()) {
							case CONNECTING:
								Log.e("======>", "CONNECTING...");
								break;
							case INITIALIZING:
								Log.e("======>", "INITIALIZING");
								break;
							// The observer stays registered, so every READY update sends the fob
							// ID again.
							case READY:
								BLEUtils.uploadAnalytics("on READY State to open door");
								if (mFobId != null) {
									// Reads the name from the device at this point rather than the
									// one captured at bind time.
									MainActivity.connectionModel.sendDataToDevice(true, device.getName(), mActivity, mFobId);
								} else {
									CommonUtils.showToastDialog(mActivity.getString(R.string.no_fobid_associated), mActivity);
								}
								break;
							case DISCONNECTING:
								Log.e("======>", "DISCONNECTING...");
								break;
							case DISCONNECTED:
								// Only the Disconnected subtype carries a reason;
								// REASON_NOT_SUPPORTED is logged on its own and every other reason
								// is logged as a timeout.
								if (connectionState instanceof ConnectionState.Disconnected) {
									if (((ConnectionState.Disconnected) connectionState).getReason() == ConnectionObserver.REASON_NOT_SUPPORTED) {
										Log.e("===>", "REASON_NOT_SUPPORTED");
									} else {
										Log.e("===>", "CONNECTION TIME OUT");
									}
								}
								Log.e("======>", "DISCONNECTING...");
								break;
							default:
								break;
						}
					});

				}
			});
		} else {
			holder.cvDeviceItem.setVisibility(View.GONE);
		}
	}

	@Override
	public long getItemId(final int position) {
		if (devices != null && devices.size() > 0) {
			// Returns 0 for an empty list; otherwise the device's hashCode serves as its stable
			// ID.
			return devices.get(position).hashCode();
		}
		return 0L;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, which also makes isEmpty true.
		return devices != null ? devices.size() : 0;
	}

	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	@FunctionalInterface
	public interface OnItemClickListener {
		void onItemClick(final View view);
	}


	/**
	 * Looks up the row views once per holder so binding does not search the layout again.
	 */
	final class ViewHolder extends RecyclerView.ViewHolder {
		final MaterialTextView tvConnect;
		final RelativeLayout rlContainer;
		final TextView device_name;
		final MaterialCardView cvDeviceItem;

		private ViewHolder(final View view) {
			super(view);
			tvConnect = view.findViewById(R.id.tvConnect);
			rlContainer = view.findViewById(R.id.device_container);
			device_name = view.findViewById(R.id.device_name);
			cvDeviceItem = view.findViewById(R.id.cvDeviceItem);
		}
	}
}
