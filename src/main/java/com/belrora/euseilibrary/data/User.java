/*
 * Holds a player's identity, credits, score and friends, filled either from a database cursor or
 * from a Facebook profile plus the server's login response. Friends are stored as a JSON array
 * string and parsed into User objects carrying uid, name, Facebook id and score. getRankedFriends
 * adds the user to that list and sorts it by score, highest first, and toJson writes the same four
 * keys that setFriendsFromJson reads, with the first name only.
 */
package com.belrora.euseilibrary.data;

import android.database.Cursor;
import android.util.Log;

import com.facebook.Profile;
import com.belrora.euseilibrary.util.MyHttpJsonRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {

    private static String TAG = "User";

    private Integer uid;
    private String name;
    private String email;
    private String fbUid;
    private Integer credits;
    private Integer score;
    private Integer scoreTotal;
    private ArrayList<User> friends;

    public User() {

    }

    public User(Integer uid) {
        this.uid = uid;
    }

    /**
     * Valid needs both a server uid and a Facebook id; isNew looks only at the server uid.
     */
    public Boolean isValid() {
        return uid != null && fbUid != null;
    }

    public Boolean isNew() {
        return uid == null;
    }

    /**
     * Compares uids with equals, so a null uid on who throws NullPointerException.
     */
    public Boolean isSameUser(User who) {
        return who.getUid().equals(this.getUid());
    }

    /**
     * Expects columns in this order: uid, name, email, fbUid, credits, score, friends JSON;
     * scoreTotal is not read.
     */
    public void loadFromCursor(Cursor cursor) {
        this.setUid(cursor.getInt(0));
        this.setName(cursor.getString(1));
        this.setEmail(cursor.getString(2));
        this.setFbUid(cursor.getString(3));
        this.setCredits(cursor.getInt(4));
        this.setScore(cursor.getInt(5));
        this.setFriendsFromJson(cursor.getString(6));
    }

    public void populateFrom(Profile profile, MyHttpJsonRequest.HttpUser user, String apiVersion) {

        this.setUid(Integer.parseInt(user.getUid()));
        this.setFbUid(profile.getId());
        this.setName(profile.getName());

        // Version "1" takes credits and score from the top level of the response; any other value
        // takes them from getApp() and keeps the top-level score as scoreTotal, e.g. app score
        // "12" and top score "40" give score 12 and scoreTotal 40. A non-numeric string throws
        // NumberFormatException to the caller.
        if (apiVersion.equals("1")) {
            Log.d(TAG, "populating v1 credits:" + user.getCredits() + " score:" + user.getScore());
            this.setCredits(Integer.parseInt(user.getCredits()));
            this.setScore(Integer.parseInt(user.getScore()));
        } else {
            Log.d(TAG, "populating v2 credits:" + user.getApp().getCredits() + " score:" + user.getApp().getScore() + " scoreTotal:" + user.getScore());
            this.setCredits(Integer.parseInt(user.getApp().getCredits()));
            this.setScore(Integer.parseInt(user.getApp().getScore()));
            this.setScoreTotal(Integer.parseInt(user.getScore()));
        }
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the text before the first space, so "Jo Ann Lee" gives "Jo"; a name without spaces
     * is returned whole, and a null name throws.
     */
    public String getFirstName() {

        String firstName = name;
        if (name.contains(" ")) {
            firstName = name.substring(0, name.indexOf(" "));
        }
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFbUid() {
        return fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    public Integer getCredits() {
        // Unset credits and score read as 0.
        return credits == null ? 0 : credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public Integer getScore() {
        return score == null ? 0 : score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setScoreTotal(Integer scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    /**
     * A null input is turned into an exception so it falls into the same catch as malformed JSON,
     * leaving friends empty. If parsing fails partway, the friends read before the failure are
     * kept.
     */
    public void setFriendsFromJson(String jsonString) {

        ArrayList<User> friendsList = new ArrayList<>();

        try {

            if (jsonString == null) {
                throw new NullPointerException();
            }

            // Wrapping the bare array in an object lets it be read with getJSONArray.
            JSONObject object = new JSONObject("{\"friends\":" + jsonString + "}");

            JSONArray friends = object.getJSONArray("friends");
            for (int i = 0; i < friends.length(); i++) {

                JSONObject jsonFriend = friends.getJSONObject(i);

                User user = new User(jsonFriend.getInt("uid"));
                user.setName(jsonFriend.getString("name"));
                user.setFbUid(jsonFriend.getString("fbUid"));
                user.setScore(jsonFriend.getInt("score"));

                friendsList.add(user);
            }
        } catch (Exception ex) {
            Log.v(TAG, "setFriendsError: friends:" + jsonString);
            // ignore
        }
        this.friends = friendsList;
    }

    /**
     * With no friends, a new list holding only this user is returned and not stored. Otherwise
     * this user is added to the stored list once, matched by uid, and that stored list is sorted
     * in place and returned, e.g. friend scores 5 and 9 with own score 7 give 9, 7, 5.
     * Collections.sort is stable, so equal scores keep their order.
     */
    public ArrayList<User> getRankedFriends() {

        if (this.friends == null || this.friends.isEmpty()) {
            ArrayList<User> usersList = new ArrayList<>();
            usersList.add(this);
            return usersList;
        }

        Boolean addCurrentUser = true;
        for (int i = 0; i < this.friends.size(); i++) {
            if (this.friends.get(i).isSameUser(this)) {
                addCurrentUser = false;
            }
        }
        if (addCurrentUser) {
            this.friends.add(this);
        }

        Collections.sort(this.friends, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                return compareByScore(lhs, rhs);
            }

            public int compareByScore(User lhs, User rhs) {
                if (lhs.getScore() < rhs.getScore()) {
                    return 1;
                } else if (lhs.getScore() > rhs.getScore()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return this.friends;
    }

    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("fbUid", getFbUid());
            json.put("uid", getUid());
            // Writes only the first name; a failing put is logged and the partly filled object is
            // still returned.
            json.put("name", getFirstName());
            json.put("score", getScore());
        } catch (Exception ex) {
            Log.e(TAG, "getJSONObject");
        }

        return json;
    }
}
