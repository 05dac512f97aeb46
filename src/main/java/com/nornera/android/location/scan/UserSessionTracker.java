package com.nornera.android.location.scan;

import android.app.Activity;
import android.os.Bundle;

import com.nornera.android.core.private_.transfer.ActivityTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * Opens and closes the user and screen sessions from the app's activity lifecycle, kept in
 * UserSessionStorage. A screen session runs from an activity's resume to its pause and goes out as
 * a screen_view_event. The user session goes on while the app comes back to the front within the
 * configured session update interval; after a longer absence it goes out as a user_session_event
 * and a new one opens.
 */
public class UserSessionTracker implements ActivityTracker.ActivityListener
{
    @Override
    public synchronized void onResumed(Activity activity)
    {
        UserSessionStorage storage = LocationFactory.getUserSessionStorage();
        long now = LocationFactory.getClock().now();
        UserSession user = storage.getLastUserSession();
        long interval = LocationFactory.getConfigurableModels().getConfig().getSessionUpdateInterval();
        if (user == null || now - user.getEndTime() > interval)
        {
            if (user != null)
            {
                LocationFactory.getAnalyticsManager().track("user_session_event", toMap(user));
            }
            storage.saveLastUserSession(new UserSession(UUID.randomUUID().toString(), now, now));
        }
        storage.saveLastScreenSession(new UserSession(UUID.randomUUID().toString(), now, now));
    }

    @Override
    public synchronized void onPaused(Activity activity)
    {
        UserSessionStorage storage = LocationFactory.getUserSessionStorage();
        long now = LocationFactory.getClock().now();
        UserSession screen = storage.getLastScreenSession();
        if (screen != null)
        {
            HashMap<String, Serializable> properties = toMap(new UserSession(screen.getSessionId(), screen.getStartTime(), now));
            properties.put("screen_name", activity.getClass().getName());
            LocationFactory.getAnalyticsManager().track("screen_view_event", properties);
            storage.clearLastScreenSession();
        }
        UserSession user = storage.getLastUserSession();
        if (user != null)
        {
            storage.saveLastUserSession(new UserSession(user.getSessionId(), user.getStartTime(), now));
        }
    }

    private static HashMap<String, Serializable> toMap(UserSession session)
    {
        HashMap<String, Serializable> map = new HashMap<>();
        map.put("session_id", session.getSessionId());
        map.put("session_start_time", session.getStartTime());
        map.put("session_end_time", session.getEndTime());
        return map;
    }

    @Override
    public void onStarted(Activity activity)
    {
    }

    @Override
    public void onCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onStopped(Activity activity)
    {
    }

    @Override
    public void onDestroyed(Activity activity)
    {
    }
}
