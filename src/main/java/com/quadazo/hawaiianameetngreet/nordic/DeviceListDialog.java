/*
 * Shows a no-title dialog that lists nearby Bluetooth devices from the shared scanner view model,
 * with a list of passes (conditional roles) above them. Creating the dialog clears the
 * device-found flag, switches Bluetooth on if it is off, and starts a scan whenever the scanner
 * state reports Bluetooth enabled. The pass list comes from the static list handed to newInstance,
 * or from a server request when that list is null or empty. The static mInstance lets the device
 * adapter close the dialog through hideDialog, and both ways of closing reset BLEUtils.blCanShake
 * to true.
 */
package com.quadazo.hawaiianameetngreet.nordic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadazo.hawaiianameetngreet.R;
import com.quadazo.hawaiianameetngreet.activity.MainActivity;
import com.quadazo.hawaiianameetngreet.app.UserPreferences;
import com.quadazo.hawaiianameetngreet.checkin.CommunityPassesAdapter;
import com.quadazo.hawaiianameetngreet.model.ConditionalRolesResModel;
import com.quadazo.hawaiianameetngreet.nordic.adapters.DevicesAdapter;
import com.quadazo.hawaiianameetngreet.nordic.viewmodels.ScannerStateLiveData;
import com.quadazo.hawaiianameetngreet.rest.ApiCallback;
import com.quadazo.hawaiianameetngreet.rest.ApiClient;
import com.quadazo.hawaiianameetngreet.rest.ApiInterface;
import com.quadazo.hawaiianameetngreet.utils.CommonUtils;

import java.util.ArrayList;

import retrofit2.Call;

public class DeviceListDialog extends DialogFragment {

    /**
     * Latest instance made by newInstance; hideDialog acts on this one, so creating a second
     * dialog replaces the reference to the first.
     */
    public static DeviceListDialog mInstance;
    /**
     * Static, so the list set by newInstance outlives the instance and is reused by every later
     * dialog until replaced.
     */
    public static ArrayList<ConditionalRolesResModel.ConditionalRolesData> mLsConditionalRoles = new ArrayList<>();
    int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.MyDialog;
    public RecyclerView mRecyclerView, rvPass;
    public Context mContext;
    public LinearLayout llPasses;
    private CommunityPassesAdapter mPassesAdapter;

    /**
     * Keeps the list in the static field rather than in a Bundle argument, and records the new
     * dialog as mInstance before returning it.
     */
    public static DeviceListDialog newInstance(ArrayList<ConditionalRolesResModel.ConditionalRolesData> mLsConditionalRolesP) {
        mInstance = new DeviceListDialog();
        mLsConditionalRoles = mLsConditionalRolesP;
        return mInstance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Saved so hideDialog can build the error message from this dialog's context.
        mContext = context;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Re-allows shake handling once the dialog goes away, whatever closed it.
        BLEUtils.blCanShake = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(style, theme);

        // Cleared for each new dialog so a device found by an earlier scan does not count for this
        // one.
        BLEUtils.blDeviceFound = false;

        // Turns the adapter on only if it is off; the result is ignored, so a refused enable
        // leaves the scanner state reporting Bluetooth disabled.
        BLEUtils.setBluetooth(true);
        // With the fragment as lifecycle owner, startScan runs on every scanner state change while
        // the dialog is alive and stops once it is destroyed.
        MainActivity.scannerViewModel.getScannerState().observe(this, this::startScan);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_dialog, container, false);
        mRecyclerView = view.findViewById(R.id.rvBeacons);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Left without an adapter until the end of this method, after the pass list has been set
        // up.
        mRecyclerView.setAdapter(null);
        rvPass = view.findViewById(R.id.rvPass);
        llPasses = view.findViewById(R.id.llPasses);

        final UserPreferences preferences = UserPreferences.getInstance();
        // Clears the stored pass fob ID each time the dialog is built, so a value from an earlier
        // dialog does not carry over.
        preferences.setPassFobID("");

        if (mLsConditionalRoles != null && mLsConditionalRoles.size() > 0) {
            populateConditionalRoles();
        } else {
            callGetConditionalRoles();
        }

        // The adapter takes the fob ID from preferences at this moment; it also starts its own
        // five-second check that closes this dialog with an error if no device has appeared.
        final DevicesAdapter adapter = new DevicesAdapter((MainActivity) requireActivity(), MainActivity.scannerViewModel.getDevices(), preferences.getFobID());
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Shows the pass section bound to the static list; onCreateView calls it only when that list
     * has entries.
     */
    public void populateConditionalRoles() {
        rvPass.setAdapter(null);
        llPasses.setVisibility(View.VISIBLE);
        mPassesAdapter = new CommunityPassesAdapter(getActivity(), mLsConditionalRoles, true);
        rvPass.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvPass.setAdapter(mPassesAdapter);
    }

    /**
     * Static so the device adapter can close the dialog without holding a reference; does nothing
     * when no dialog was ever created. With blShowError true it also shows the fob disconnect
     * message using the context saved in onAttach.
     */
    public static void hideDialog(boolean blShowError) {
        if (mInstance != null) {
            mInstance.dismiss();
            BLEUtils.blCanShake = true;
            if (blShowError) {
                CommonUtils.showToastDialog(mInstance.mContext.getString(R.string.fob_id_dc_msg), mInstance.mContext);
            }
        }
    }


    /**
     * Called for every scanner state change, so it may call startScan more than once while
     * Bluetooth stays on; when Bluetooth is off it only logs.
     */
    private void startScan(@NonNull final ScannerStateLiveData state) {
        // Bluetooth must be enabled
        if (state.isBluetoothEnabled()) {
            // We are now OK to start scanning
            MainActivity.scannerViewModel.filterByUuid(false);
            MainActivity.scannerViewModel.startScan();
        } else {
            BLEUtils.showLog("Location Granted");
        }
    }

    /**
     * Fetches passes from the server: the guest-role request with the stored mobile ID when
     * MainActivity.blFetchGuestRoles is set, the general request otherwise. The response is not
     * stored in the static list, so the next dialog fetches again.
     */
    private void callGetConditionalRoles() {
        rvPass.setAdapter(null);

        final MainActivity parentActivity = (MainActivity) getActivity();
        // Assumes the host activity is MainActivity; the cast fails otherwise.
        parentActivity.showLoader(true);

        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final Call<ConditionalRolesResModel> call;

        if (MainActivity.blFetchGuestRoles) {
            call = apiInterface.getRolesForGuest(MainActivity.strMobIdInfo);
        } else {
            call = apiInterface.getConditionalRoles();
        }
        call.enqueue(new ApiCallback<ConditionalRolesResModel>((MainActivity) getContext()) {

            @Override
            public void onSuccess(ConditionalRolesResModel model) {
                parentActivity.showLoader(false);
                // When the server reports failure the loader is hidden but the pass section keeps
                // its earlier visibility.
                if (model.getSuccess()) {
                    llPasses.setVisibility(View.VISIBLE);
                    mPassesAdapter = new CommunityPassesAdapter(getActivity(), model.getRolesList(), true);
                    rvPass.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    rvPass.setAdapter(mPassesAdapter);
                }
            }

            @Override
            public void onFailure(Call<ConditionalRolesResModel> call, Throwable t) {
                parentActivity.showLoader(false);
                // Hands the error to the shared callback's own failure handling after hiding the
                // loader.
                super.onFailure(call, t);
            }
        });
    }
}
