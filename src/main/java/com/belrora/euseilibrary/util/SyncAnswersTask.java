/*
 * Sends at most one unsynced icon answer to the server per run, using the game database held by
 * MainApplication. The icon is passed to markSyncError before the user check and the request. The
 * reply then decides between markSynced and markUnsynced.
 */
package com.belrora.euseilibrary.util;

import android.content.Context;
import android.util.Log;

import com.belrora.euseilibrary.data.Icon;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.TimerTask;

/**
 * A background task that sync answers to the server
 */
public class SyncAnswersTask extends TimerTask {
    private static String tag = "BGTaskSyncAnswers";
    Context context;

    public SyncAnswersTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.v(tag, "START");

        //Verify if there is some icon to sync
        final IconDatabase db = ((MainApplication) context.getApplicationContext()).getGame();
        final Icon icon = db.getUnsyncedIcon();
        // An icon without an id means nothing is waiting, so the run ends without contacting the
        // server.
        if (!icon.hasId()) {
            Log.v(tag, "there is no icon to sync");
            return;
        }
        db.markSyncError(icon);

        Log.v(tag, "syncing icon: " + icon.toString());

        final User user = db.getUser();
        if (!user.isValid()) {
            Log.v(tag, "user not found");
            return;
        }

        Callback<Object> callback = new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> serverResponse) {
                if (serverResponse != null && serverResponse.body() != null) {
                    Log.d(tag, "responseBody:" + serverResponse.body().toString());
                    try {
                        // The body arrives as a plain Object, which Gson makes a map for a JSON
                        // object, so its toString must read exactly {status=ok}, as for the reply
                        // {"status":"ok"}. Any other body marks the icon unsynced.
                        if(serverResponse.body().toString().equals("{status=ok}")) {
                            db.markSynced(icon, false);
                        } else {
                            db.markUnsynced(icon);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // On failure or a null body no further mark is made, so the icon stays as
            // markSyncError left it.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        };

        MyHttpJsonRequest.getInstance().answer(user, icon, callback);


    }
}
