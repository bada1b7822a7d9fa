/*
 * Shows a no-title dialog from the shake-device layout with one button that closes it. Building
 * its view records in user preferences that this dialog has been shown, and the static mInstance
 * keeps the last instance made by newInstance.
 */
package com.quadazo.hawaiianameetngreet.nordic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.quadazo.hawaiianameetngreet.R;
import com.quadazo.hawaiianameetngreet.app.UserPreferences;

public class ShakeDialogFragment extends DialogFragment {

    private Context mContext;
    private UserPreferences preferences;
    public static ShakeDialogFragment mInstance;

    int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.MyDialog;

    public static ShakeDialogFragment newInstance() {
        mInstance = new ShakeDialogFragment();
        return mInstance;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Fetched here because onCreateView needs it and onAttach always runs before it.
        preferences = UserPreferences.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_device, container, false);

        MaterialButton btOkay = view.findViewById(R.id.btOkay);
        // Recorded as soon as the view is built, before the button is pressed, so closing the
        // dialog any other way still counts as shown.
        preferences.setShakeDeviceShown(true);
        btOkay.setOnClickListener(v -> dismiss());
        return view;
    }
}
