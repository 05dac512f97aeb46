/*
 * Refreshes the player's friend ranking. Each run fetches the current Facebook user's friends
 * through a Graph batch and sends their ids to the game server with MyHttpJsonRequest.syncRanking.
 * The server's friend list is then stored as Gson JSON in the game database. A progress dialog is
 * shown at the start of a run and dismissed on each finish path of the request chain, and errors
 * appear as toasts through ErrorMessages. The optional listener receives the full server reply
 * after the list is stored.
 */
package com.belrora.euseilibrary.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import com.google.gson.Gson;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.TimerTask;

import org.json.JSONArray;

/**
 * A background task that sync friends from facebook user
 */
public class SyncFriendsTask extends TimerTask {
    private static String tag = "BGTaskSyncFBFriends";

    Activity activity;
    Listener listener;

    private ProgressDialog progressDialog;

    public SyncFriendsTask(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;

        // One dialog is created per task and reused by every run.
        this.progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    public void run() {
        Log.v(tag, "START");

        //Only execute run function if the user is logged
        final IconDatabase db = ((MainApplication) activity.getApplicationContext()).getGame();
        final User user = db.getUser();
        // Without a valid user nothing is requested and the dialog is not shown.
        if (!user.isValid()) {
            Log.v(tag, "user not found");
            return;
        }

        //Initiate the progress dialog
        progressDialog.setMessage("...");
        // An exception from show is printed and the sync goes on without a visible dialog.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Setup request callback
        GraphRequest.GraphJSONArrayCallback requestCallback = new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray friendsJsonArray, GraphResponse response) {
                // If turning the response into text throws NetworkOnMainThreadException, the run
                // shows error 3001, closes the dialog and never contacts the game server.
                try {
                    Log.v(tag, "getFriendsData onCompleted : response " + response);
                } catch (NetworkOnMainThreadException e) {
                    ErrorMessages.showError(activity, 3001);
                    dismissDialog();
                    return;
                }

                try {
                    //Send the friends list to the server
                    //and store the returned friends into the database

                    Callback<MyHttpJsonRequest.HttpFriends> callback = new Callback<MyHttpJsonRequest.HttpFriends>() {
                        @Override
                        public void onResponse(Call<MyHttpJsonRequest.HttpFriends> call, Response<MyHttpJsonRequest.HttpFriends> serverResponse) {
                            // The dialog closes before the body is checked, so it is gone
                            // whichever branch follows.
                            dismissDialog();
                            MyHttpJsonRequest.HttpFriends serverHttpFriends = serverResponse.body();

                            if (serverHttpFriends == null) {
                                ErrorMessages.showError(activity, 3002);
                                return;
                            }

                            Log.d(tag, "httpFriends (server):" + serverHttpFriends.toString());
                            MyHttpJsonRequest.HttpFriends.Friends[] serverHttpFriendsArray = serverHttpFriends.getFriends();
                            // What gets stored is the server's Friends array, not the Facebook
                            // list, serialized by Gson with field names as keys.
                            String serializedFriends = new Gson().toJson(serverHttpFriendsArray);
                            db.setUserFriends(serializedFriends);
                            Log.d(tag, serializedFriends);

                            // The listener may be null; when set, it is called only after the
                            // database update.
                            if (listener != null) {
                                listener.onFriendsSynced(serverHttpFriends);
                            }
                        }

                        @Override
                        public void onFailure(Call<MyHttpJsonRequest.HttpFriends> call, Throwable t) {
                            dismissDialog();
                            ErrorMessages.showError(activity, 3001);
                        }
                    };

                    // A null or empty friend array is sent as an empty list. Any exception while
                    // building or enqueueing the request closes the dialog without a message.
                    MyHttpJsonRequest.getInstance().syncRanking(user, friendsJsonArray, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        };

        //Start the connection
        GraphRequestBatch batch = new GraphRequestBatch(
                GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), requestCallback)
        );

        //Batch callback for all request to be finished
        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch batch) {
                Log.v(tag, "getFriendsData onBatchCompleted " + batch.toString());
            }
        });

        // The Graph request runs asynchronously, so this run returns before the friends arrive and
        // the dialog stays up until a callback dismisses it.
        batch.executeAsync();

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,picture");
    }

    /**
     * Interface that will be called when the friends are finally synced
     */
    public interface Listener {
        /**
         * This function will be called when the server respond for friends request
         */
        void onFriendsSynced(MyHttpJsonRequest.HttpFriends serverResponse);
    }

    /**
     * Dismisses the progress dialog
     */
    private void dismissDialog() {
        // Checking isShowing lets every path call this whether show failed or another path already
        // dismissed the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
