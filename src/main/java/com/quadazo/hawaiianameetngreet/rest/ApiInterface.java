/*
 * Declares the member and guest pass requests, relative to the base URL. @Path encodes the mobile
 * ID as one segment, as in conditional-roles/guest/8085550101.
 */
package com.quadazo.hawaiianameetngreet.rest;

import com.quadazo.hawaiianameetngreet.model.ConditionalRolesResModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    @GET("conditional-roles")
    Call<ConditionalRolesResModel> getConditionalRoles();

    @GET("conditional-roles/guest/{mobId}")
    Call<ConditionalRolesResModel> getRolesForGuest(@Path("mobId") String mobId);
}
