/*
 * Manages the single locally stored app user and keeps it in step with the server. Register, id
 * update and metadata update each validate input, save the user to UserStorage2 marked unsynced,
 * then call syncUser, which queues either a register call or an update call on the RequestManager
 * depending on whether a server user id is stored. Unregistering clears the stored user and the
 * ticket cache. Every public method catches any Exception and only logs it, so callers never see a
 * failure.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.User;
import com.syvinor.shake.internal.helpers.RequestManager;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.MapUtils;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.internal.utils.TextDetector;

import java.util.Map;

public class UserManager {
    private final UserStorage2 userStorage;
    private final ApiRequestFactory userApi;
    private final TicketRepository userCache;
    private final RequestManager jobQueue;

    public UserManager(UserStorage2 userStorage, ApiRequestFactory userApi, TicketRepository userCache, RequestManager jobQueue) {
        this.userStorage = userStorage;
        this.userApi = userApi;
        this.userCache = userCache;
        this.jobQueue = jobQueue;
    }

    /**
     * Rejects blank or over-long ids, does nothing when the same end id is already stored, and
     * otherwise replaces any existing user with a new unsynced one.
     */
    public void registerUser(String endUserId) {
        try {
            Logger.logInfo("Registering user...");

            if (StringUtils.isBlank(endUserId)) {
                Logger.logWarning("Cannot register user. Id not provided");
                return;
            }

            // Ids of up to 256 characters pass; a 257-character id is rejected.
            int maxLength = 256;
            if (endUserId.length() > maxLength) {
                Logger.logWarning("Cannot register user. Max id length is " + maxLength);
                return;
            }

            User user = userStorage.getUser();
            if (user != null) {
                String existingId = user.getEndUserId();
                boolean isSameUser = existingId.equals(endUserId);
                if (isSameUser) {
                    Logger.logInfo("User already registered. Skipping registration.");
                    return;
                } else {
                    Logger.logInfo("User already registered. Unregistering user...");
                    // A different end id means a different user, so the old one and its cached
                    // tickets are cleared before the new one is saved.
                    unregisterUser();
                }
            }

            User newUser = new User();
            newUser.setEndUserId(endUserId);
            // Saved as unsynced first so the user stays in storage even if the call below fails,
            // and a later syncUser retries.
            newUser.setSynced(false);
            userStorage.saveUser(newUser);
            // The new user has no server user id, so syncUser takes the register path.
            syncUser();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to register user.", e);
        }
    }

    public void updateUserId(String endUserId) {
        try {
            Logger.logInfo("Updating user id...");

            if (StringUtils.isBlank(endUserId)) {
                Logger.logWarning("Cannot update user. Id not provided");
                return;
            }

            int maxLength = 256;
            if (endUserId.length() > maxLength) {
                Logger.logWarning("Cannot update user. Max id length is " + maxLength);
                return;
            }

            // Unlike registerUser, this needs an existing user and keeps its server user id, so
            // syncUser takes the update path when that id is set.
            if (!userStorage.hasUser()) {
                Logger.logWarning("Cannot update user. User not registered.");
                return;
            }

            User user = userStorage.getUser();
            user.setEndUserId(endUserId);
            user.setSynced(false);
            userStorage.saveUser(user);
            syncUser();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to update user id.", e);
        }
    }

    /**
     * Does nothing when no user is stored; otherwise clears the user storage and the ticket cache.
     */
    public void unregisterUser() {
        try {
            Logger.logInfo("Unregistering user...");
            if (!userStorage.hasUser()) {
                Logger.logInfo("User not existing. Skipping unregister.");
                return;
            }
            userStorage.clearUser();
            userCache.clear();
            Logger.logInfo("User unregistered.");
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to unregister user.", e);
        }
    }

    public void updateUserMetadata(Map<String, String> metadata) {
        try {
            Logger.logInfo("Updating user metadata...");

            if (metadata == null) {
                Logger.logWarning("Cannot update user. Metadata not provided.");
                return;
            }

            // 50 * 1024 = 51200 bytes of JSON; the limit is checked on the new metadata alone,
            // before it is merged with what is stored.
            int maxSize = 50 * 1024;
            if (TextDetector.jsonSizeInBytes(metadata) > maxSize) {
                Logger.logWarning("Cannot update user. Max metadata size is " + maxSize);
                return;
            }

            if (!userStorage.hasUser()) {
                Logger.logWarning("Cannot update user. User not registered.");
                return;
            }

            User user = userStorage.getUser();
            // The stored map and the new one go through MapUtils.merge, so existing metadata is
            // not simply overwritten here.
            Map<String, String> mergedMetadata = MapUtils.merge(user.getMetadata(), metadata);
            user.setMetadata(mergedMetadata);
            user.setSynced(false);
            userStorage.saveUser(user);
            syncUser();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to update user metadata.", e);
        }
    }

    /**
     * Returns early when no user is stored or when it is already marked synced, so repeated calls
     * queue nothing once the server has confirmed the user.
     */
    public void syncUser() {
        try {
            Logger.logInfo("Syncing user...");
            if (!userStorage.hasUser()) {
                Logger.logInfo("User not existing. Skipping sync.");
                return;
            }
            if (userStorage.isUserSynced()) {
                Logger.logInfo("User already synced. Skipping sync.");
                return;
            }

            User user = userStorage.getUser();

            // A stored server user id means the server already knows the user, so an update is
            // sent; without one the user is registered.
            if (userStorage.hasUserId()) {
                jobQueue.execute(new UpdateUserCallback(userStorage, userApi, user));
            } else {
                jobQueue.execute(new RegisterUserCall(userStorage, userApi, user));
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to sync user.", e);
        }
    }
}
