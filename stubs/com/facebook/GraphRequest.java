package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Graph API requests, answered from the access token and the current profile:
 * newMeRequest (the user's id and name), newMyFriendsRequest the user's friends; executeAsync
 * runs it at once.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        if (meCallback != null) {
            JSONObject me = new JSONObject();
            Profile profile = Profile.getCurrentProfile();
            try {
                me.put("id", accessToken == null ? null : accessToken.getUserId());
                me.put("name", profile == null ? null : profile.getName());
            } catch (Exception e) {
                throw new FacebookException(e.getMessage());
            }
            meCallback.onCompleted(me, new GraphResponse(me));
        } else {
            JSONArray friends = accessToken == null || accessToken.getFriends() == null ? new JSONArray() : accessToken.getFriends();
            friendsCallback.onCompleted(friends, new GraphResponse(friends));
        }
    }
}
