/*
 * Retrofit declaration of a single form-encoded POST to auth/oauth2/token that sends grant type,
 * client id and client secret as fields and parses the reply into Auth.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.Auth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {
    @FormUrlEncoded
    @POST("auth/oauth2/token")
    Call<Auth> requestAuthToken(@Field("grant_type") String grantType,
                               @Field("client_id") String clientId,
                               @Field("client_secret") String clientSecret);
}
