/*
 * Splits a Retrofit response. A 2xx status passes the parsed body, which can be null, to
 * onSuccess. Any other status, or a network or parse failure, hides the activity's spinner and
 * shows the message in a dialog. A body reporting success false still reaches onSuccess, which
 * must hide the spinner itself.
 */
package com.quadazo.hawaiianameetngreet.rest;

import com.quadazo.hawaiianameetngreet.activity.MainActivity;
import com.quadazo.hawaiianameetngreet.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    private final MainActivity mActivity;

    public ApiCallback(MainActivity activity) {
        mActivity = activity;
    }

    public abstract void onSuccess(T model);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            showError(response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        showError(t.getMessage());
    }

    private void showError(String message) {
        mActivity.showLoader(false);
        CommonUtils.showToastDialog(message, mActivity);
    }
}
