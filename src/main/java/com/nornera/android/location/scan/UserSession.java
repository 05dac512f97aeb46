package com.nornera.android.location.scan;

/**
 * A session of the user in the app, or on one screen: its id, and when it started and ended
 * (wall clock, milliseconds).
 */
public class UserSession
{
    private final String sessionId;
    private final long startTime;
    private final long endTime;

    public UserSession(String sessionId, long startTime, long endTime)
    {
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }
}
