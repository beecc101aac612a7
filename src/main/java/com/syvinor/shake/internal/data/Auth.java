/*
 * Gson fills accessToken from the access_token key; with no setter, it stays null when that key is
 * missing.
 */
package com.syvinor.shake.internal.data;

/**
 * Response of the OAuth2 token request.
 */
public class Auth {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "access_token")
    private String accessToken;

    public Auth() {
    }

    public String getAccessToken() {
        return accessToken;
    }

}
