package com.facebook;

/**
 * Stand-in for Facebook's profile tracker: it tracks from its creation until b() stops it.
 */
public abstract class ProfileTracker {
    public ProfileTracker() {
        Profile.trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void b() {
        Profile.trackers.remove(this);
    }
}
