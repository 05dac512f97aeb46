package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

/**
 * Stand-in for Facebook's login: logInWithReadPermissions opens the login screen (ACTION_LOGIN)
 * for a result. The screen answers RESULT_OK with the account (EXTRA_ID, EXTRA_NAME and the
 * friends' JSON in EXTRA_FRIENDS), RESULT_CANCELED for a cancel, or another code with
 * EXTRA_ERROR; the result, handed to the registered CallbackManager, reaches the callback.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_FRIENDS = "friends";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onError(new FacebookException(data == null ? "no login result" : data.getStringExtra(EXTRA_ERROR)));
                    return;
                }
                try {
                    String friends = data.getStringExtra(EXTRA_FRIENDS);
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ID), new JSONArray(friends == null ? "[]" : friends));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME)));
                    callback.onSuccess(new LoginResult(token));
                } catch (Exception e) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
