package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the signed-in Facebook profile, under the names the code calls: a() the current
 * profile, c() the id, d() the first name, e() the full name. Trackers hear of each change.
 */
public class Profile {
    private static Profile current;
    static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile a() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String c() {
        return id;
    }

    public String d() {
        int space = name.indexOf(' ');
        return space > 0 ? name.substring(0, space) : name;
    }

    public String e() {
        return name;
    }
}
