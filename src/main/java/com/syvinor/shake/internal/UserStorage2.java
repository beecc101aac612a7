/*
 * Thin layer over EventStore for the single stored user; every query re-reads store.getUser, so
 * answers reflect the latest saveUser or clearUser.
 */
package com.syvinor.shake.internal;

import android.text.TextUtils;

import com.syvinor.shake.internal.data.User;

public class UserStorage2 {

    private final EventStore store;

    public UserStorage2(EventStore store) {
        this.store = store;
    }

    public void saveUser(User user) {
        store.setUser(user);
    }

    public User getUser() {
        User user = store.getUser();
        return user;
    }

    public boolean hasUser() {
        User user = store.getUser();
        return user != null;
    }

    public boolean hasUserId() {
        User user = store.getUser();
        // TextUtils.isEmpty treats both null and empty as missing, so a user without a server id
        // counts as not yet registered remotely.
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    public boolean isUserSynced() {
        User user = store.getUser();
        return user != null && user.isSynced();
    }

    public void clearUser() {
        store.flush();
    }
}
