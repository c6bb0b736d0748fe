/*
 * Stores each new Firebase messaging token in the static field common when onNewToken fires, where
 * the sign-up flow reads it for login. It inherits the message handling of
 * FireBaseMessagingService unchanged.
 */
package com.belvilor.equipbid.firebaseServices;

import androidx.annotation.NonNull;

public class FireBaseServiceId extends FireBaseMessagingService {
    private static final String TAG = "FireBaseServiceId";
    /**
     * Starts empty and changes only when onNewToken runs or the sign-up token fetch succeeds.
     */
    public static String common = "";
    String newToken;

    @Override
    public void onNewToken(@NonNull String newToken) {
        super.onNewToken(newToken);
        this.newToken = newToken;
        common = newToken;
        setNewToken(newToken);
    }

    public String getNewToken() {
        return newToken;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }
}
