/*
 * Runs a Facebook login as soon as the activity is created, then registers the signed-in profile
 * with the app's own server and stores the result locally. onCreate shows a progress dialog,
 * starts the login and registers a callback. On success, that callback sends a Graph request and
 * then obtains the current Profile, waiting for it with a ProfileTracker if needed, before calling
 * loginWithProfile. loginWithProfile posts the profile to the server through MyHttpJsonRequest,
 * marks the returned icons as synced, replaces the stored user and runs SyncFriendsTask. Cancel,
 * error, the back key and each handled server outcome end in backToMain, which stops the tracker,
 * dismisses the dialog, finishes the activity and shows the home screen.
 */
package com.belrora.euseilibrary.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belrora.euseilibrary.data.Icon;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;
import com.belrora.euseilibrary.util.MainApplication;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyHttpJsonRequest;
import com.belrora.euseilibrary.util.SyncFriendsTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FBLoginActivity extends FragmentActivity {

    private String tag = "FBLoginActivity";
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    /**
     * Assigned in loginWithProfile and then used inside the server callback, so it is null until a
     * profile arrives.
     */
    private IconDatabase iconDatabase;
    /**
     * Kept so the anonymous callbacks below can reach the activity, since `this` inside them is
     * the callback object.
     */
    private FragmentActivity activity = this;
    /**
     * Created only when no current Profile exists yet after login; stopped either after the first
     * non-null profile or in backToMain.
     */
    ProfileTracker profileTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        // The message is looked up by resource name at runtime, so a string named
        // message_registering_user must exist in the app's package; otherwise getString is handed
        // id 0 and throws Resources.NotFoundException.
        progressDialog.setMessage(getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("message_registering_user", "string", getApplicationContext().getPackageName())));

        // A failure to show the dialog is only logged, so the login below still starts.
        try {
            progressDialog.show();
        } catch (Exception ex) {
            Log.e(tag, ex.getMessage());
        }

        List<String> permissions = Arrays.asList("public_profile", "user_friends");
        // The login UI reports back later through onActivityResult, so the callback manager and
        // registration set up below in this same call are in place before any result arrives.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);

        // setup the callback manager
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            // once the login successfully completes the code in this method will be invoked
            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.d(tag, "facebook loginResult onSuccess");
                // Only logs the Graph response; the data used afterwards comes from
                // Profile.getCurrentProfile, not from the returned JSON object.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // this code is invoked when facebook returns your user profile
                                Log.d(tag, "facebook request user response");
                                Log.v(tag, response.toString());

                                Profile profile = Profile.getCurrentProfile();

                                // Right after login the Profile can still be loading; the tracker
                                // begins tracking when constructed and stops itself after the
                                // first non-null profile, so loginWithProfile runs once on this
                                // path.
                                if (profile == null) {
                                    profileTracker = new ProfileTracker() {
                                        @Override
                                        protected void onCurrentProfileChanged(final Profile oldProfile, final Profile newProfile) {
                                            if (newProfile != null) {
                                                Log.v("facebook - profile", newProfile.getFirstName());
                                                loginWithProfile(newProfile);
                                                profileTracker.stopTracking();
                                            }
                                        }
                                    };
                                } else {
                                    loginWithProfile(profile);
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.v(tag, "login canceled");
                backToMain();
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(tag, "FacebookException" + e.getMessage());
                backToMain();
            }
        });

    }

    /**
     * Sends the Facebook profile and the locally stored user to the server; the response callback
     * updates that same User object in place and saves it.
     */
    private void loginWithProfile(Profile profile) {

        iconDatabase = ((MainApplication) getApplicationContext()).getGame();
        final User user = iconDatabase.getUser();

        Callback<MyHttpJsonRequest.HttpUser> callbackLogin = new Callback<MyHttpJsonRequest.HttpUser>() {

            @Override
            public void onResponse(Call<MyHttpJsonRequest.HttpUser> call, Response<MyHttpJsonRequest.HttpUser> response) {

                MyHttpJsonRequest.HttpUser httpUser = response.body();

                try {
                    // Retrofit gives a null body for unsuccessful responses, so toString throws
                    // here and the user is told to retry before leaving.
                    Log.d(tag, httpUser.toString());
                } catch (Exception ex) {
                    Toast.makeText(activity, "Error on registering user. Please try again later", Toast.LENGTH_SHORT).show();
                    backToMain();
                    return;
                }

                try {
                    // The uid must parse as an integer because populateFrom parses it again; "42"
                    // passes, while null, "" or "abc" leave through backToMain before any local
                    // data changes.
                    Integer.parseInt(httpUser.getUid());
                } catch (NumberFormatException ex) {
                    Log.e(tag, ex.getMessage());
                    backToMain();
                    return;
                }

                // Each icon id returned by the server is marked as synced locally, using an Icon
                // carrying only its id.
                Integer[] savedIcons = httpUser.getIcons();
                for (int i = 0; i < savedIcons.length; i++) {
                    Icon icon = new Icon();
                    icon.setId(savedIcons[i]);
                    iconDatabase.markSynced(icon, true);
                }

                // The configured API version decides which response fields populateFrom reads for
                // credits and score.
                String apiVersion = ((MainApplication) activity.getApplicationContext()).getConfig().apiVersion;
                user.populateFrom(profile, httpUser, apiVersion);
                // Deleting first and then adding replaces the previously stored user with the
                // updated one.
                iconDatabase.deleteUser();
                iconDatabase.addUser(user);

                new SyncFriendsTask(activity, null).run();

                backToMain();
            }

            @Override
            public void onFailure(Call<MyHttpJsonRequest.HttpUser> call, Throwable t) {
                backToMain();
            }
        };

        MyHttpJsonRequest.getInstance().login(profile, user, callbackLogin);
    }

    /**
     * Hands the login result to the Facebook SDK; without this, onSuccess, onCancel and onError
     * are never called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back aborts the login flow and returns to the home screen instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public AssetManager getAssets() {
        return this.getResources().getAssets();
    }

    /**
     * Shared exit for all handled outcomes. Stopping the tracker keeps a later profile change from
     * calling loginWithProfile after the activity has finished. Dismissing is wrapped so that a
     * dialog that cannot be dismissed is only logged and the activity still finishes.
     */
    private void backToMain() {

        Log.v(tag, "back to main");
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                Log.e(tag, ex.getMessage());
            }
        }

        this.finish();
        MyCallbacks.showHomeScreen();
    }
}
