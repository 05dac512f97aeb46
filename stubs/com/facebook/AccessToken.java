package com.facebook;

import org.json.JSONArray;

/**
 * Stand-in for a Facebook access token: the signed-in user's id and the friends that the
 * user_friends permission shows. The current token is set by a login and cleared by logOut.
 */
public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final JSONArray friends;

    public AccessToken(String userId, JSONArray friends) {
        this.userId = userId;
        this.friends = friends;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    JSONArray getFriends() {
        return friends;
    }
}
