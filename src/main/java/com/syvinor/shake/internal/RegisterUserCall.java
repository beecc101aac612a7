/*
 * Retrofit callback that registers the stored user with the server and, on success, saves the
 * server's copy as synced. createCall builds the request from the user's end id and metadata
 * through ApiRequestFactory, and onResponse replaces the stored user with one built from the
 * returned UserData.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.User;
import com.syvinor.shake.internal.helpers.RetrofitCallback;
import com.syvinor.shake.internal.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public final class RegisterUserCall extends RetrofitCallback<UserData> {
    public final UserStorage2 userStorage;
    public final ApiRequestFactory userApi;
    public final User user;

    public RegisterUserCall(UserStorage2 userStorage, ApiRequestFactory userApi, User user) {
        this.userStorage = userStorage;
        this.userApi = userApi;
        this.user = user;
    }

    @Override
    public final Call<UserData> createCall() {
        String endUserId = user.getEndUserId();
        Map<String, String> metadata = user.getMetadata();
        return userApi.fetchInfo(endUserId, metadata);
    }

    @Override
    public final void onResponse(Call<UserData> call, Response<UserData> response) {
        // A failed or empty response leaves the stored user unsynced, so a later
        // UserManager.syncUser call tries again.
        if (response.isSuccessful()) {
            UserData userData = response.body();
            if (userData != null) {
                Logger.logInfo("User registered.");
                // A fresh User carries the server-assigned user id; once saved,
                // UserStorage2.hasUserId turns true and later syncs take the update path instead
                // of registering again.
                User newUser = new User();
                newUser.setUserId(userData.getUserId());
                newUser.setEndUserId(userData.getEndUserId());
                newUser.setMetadata(userData.getMetadata());
                newUser.setSynced(true);
                userStorage.saveUser(newUser);
            }
        }
    }
}
