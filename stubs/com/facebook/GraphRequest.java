package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Graph API requests, answered from the access token and the current profile:
 * newMeRequest (the user's id and name), a(token, callback) the user's friends, j() runs it.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final c_2 friendsCallback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** The friends request's callback, under the name the code calls. */
    public interface c_2 {
        void a(JSONArray objects, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, c_2 friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest a(AccessToken accessToken, c_2 callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void j() {
        if (meCallback != null) {
            JSONObject me = new JSONObject();
            Profile profile = Profile.a();
            try {
                me.put("id", accessToken == null ? null : accessToken.getUserId());
                me.put("name", profile == null ? null : profile.e());
            } catch (Exception e) {
                throw new FacebookException(e.getMessage());
            }
            meCallback.onCompleted(me, new GraphResponse(me));
        } else {
            JSONArray friends = accessToken == null || accessToken.getFriends() == null ? new JSONArray() : accessToken.getFriends();
            friendsCallback.a(friends, new GraphResponse(friends));
        }
    }
}
