/*
 * Sends a user update through the API and stores the outcome. createCall builds the request from
 * the user's id, end-user id and metadata. On success onResponse saves the server's copy as
 * synced; on a 403 it marks the stored user synced instead.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.User;
import com.syvinor.shake.internal.helpers.RetrofitCallback;
import com.syvinor.shake.internal.utils.Logger;

import java.util.Map;

public final class UpdateUserCallback extends RetrofitCallback<UserResponse> {

    public final UserStorage2 userStore;

    public final ApiRequestFactory api;

    public final User user;

    public UpdateUserCallback(UserStorage2 userStorage, ApiRequestFactory api, User user) {
        this.userStore = userStorage;
        this.api = api;
        this.user = user;
    }

    @Override
    public final retrofit2.Call<UserResponse> createCall() {
        User user2 = this.user;
        String userId = user2.getUserId();
        String endUserId = user2.getEndUserId();
        Map<String, String> metadata = user2.getMetadata();
        return this.api.submitRequest(userId, endUserId, metadata);
    }

    @Override
    public final void onResponse(retrofit2.Call<UserResponse> call, retrofit2.Response<UserResponse> response) {
        handleResponse:
        {
            // A successful status with a null body falls through to the status check, and since
            // that code is not 403, nothing is saved.
            if (response.isSuccessful()) {
                UserResponse body = (UserResponse) response.body();
                if (body != null) {
                    Logger.logInfo("User updated.");
                    User updatedUser = new User();
                    updatedUser.setUserId(body.getUserId());
                    updatedUser.setEndUserId(body.getEndUserId());
                    updatedUser.setMetadata(body.getMetadata());
                    updatedUser.setSynced(true);
                    this.userStore.saveUser(updatedUser);
                    break handleResponse;
                }
            }

            int statusCode = response.code();
            // Any status other than 403 leaves storage unchanged.
            if (statusCode == 403) {
                Logger.logInfo("Cannot update user, username already exists. Marking user as synced...");
                User storedUser = this.userStore.getUser();
                // With no stored user there is nothing to mark.
                if (storedUser != null) {
                    storedUser.setSynced(true);
                    this.userStore.saveUser(storedUser);
                }
            }

        }
    }
}
