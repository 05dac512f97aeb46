package com.facebook;

/**
 * Stand-in for Facebook's profile tracker: it tracks from its creation until stopTracking stops it.
 */
public abstract class ProfileTracker {
    public ProfileTracker() {
        Profile.trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
