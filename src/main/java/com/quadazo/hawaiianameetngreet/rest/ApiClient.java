/*
 * Builds a new Retrofit on each call, with the base URL from resources, Gson parsing, and
 * callbacks run on the main thread so ApiCallback can touch views. Retrofit rejects a base URL
 * whose path lacks a trailing slash.
 */
package com.quadazo.hawaiianameetngreet.rest;

import androidx.core.content.ContextCompat;

import com.quadazo.hawaiianameetngreet.R;
import com.quadazo.hawaiianameetngreet.app.RanchLifeApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getClient() {
        final RanchLifeApplication application = RanchLifeApplication.getInstance();
        return new Retrofit.Builder()
                .baseUrl(application.getString(R.string.api_base_url))
                .callbackExecutor(ContextCompat.getMainExecutor(application))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
