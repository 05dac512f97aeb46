/*
 * Turns a numeric error code into a short English message and shows it as a toast on the given
 * activity. Codes in the 2000s cover store and purchase connections, the 3000s friend ranking sync
 * and the 4000s music playback. Any other code shows "unknown error". handleError runs first with
 * the same code, before the message is chosen.
 */
package com.belrora.euseilibrary.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ErrorMessages {
    public static void showError(final Activity activity, int error) {
        handleError(activity, error);
        String message = "unknown error";

        switch (error){
            case 2001: message = "Connection error (1). Try again later"; break;
            case 2002: message = "Connection error (2). Try again later"; break;
            case 2003: message = "Error fetching the products"; break;
            case 2004: message = "Error listing the products"; break;
            case 2005: message = "Wrong response from google server"; break;
            case 2006:  message = "Fail to parse purchased data"; break;
            case 2007: message = "Fail. Google server error"; break;
            case 2008: message = "Fail. Not connected"; break;
            case 2009: message = "Error: RemoteException"; break;
            case 2010: message = "Error: SendIntentException"; break;
            case 2011: message = "Error: unknown exception"; break;
            case 2012: message = "Error: Not connected to the Google Play Store"; break;
            case 2013: message = "Connection error (3). Try again later"; break;
            case 3001: message = "Error syncing ranking"; break;
            case 3002: message = "Server Error. Null response for friends"; break;
            case 4001:  message = "Error playing the music. Could not read the file. IOException"; break;
            case 4002: message = "Error playing the music. Could not read the file. IllegalStateException"; break;
            case 4003: message = "Error playing the music. Could not read the file. SecurityException"; break;
        }

        // The switch assigns message more than once, so it is copied into a final local that the
        // anonymous Runnable can capture.
        final String messageText = message;
        // Posting through runOnUiThread lets callers on worker or timer threads report errors,
        // because the toast is always created on the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static void handleError(Context context, int error) {
    }
}
