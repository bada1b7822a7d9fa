/*
 * Shows a message in a modal AlertDialog whose OK button only dismisses it. The Context must be an
 * activity with an AppCompat theme.
 */
package com.quadazo.hawaiianameetngreet.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class CommonUtils {

    public static void showToastDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
