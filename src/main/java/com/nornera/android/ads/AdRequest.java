/*
 * Holds the options of one ad request as a plain mutable bean: each field keeps Java's default,
 * null or false, until a setter changes it, and the getters return the fields as stored.
 */
package com.nornera.android.ads;

import com.nornera.android.core.profile.UserProfile;

import java.util.Locale;

/**
 * The options of one ad request.
 */
public class AdRequest {

    private String adUnitId;
    /**
     * The user's profile sent with the request; it stays null when setUserProfile is never called.
     */
    private UserProfile userProfile;
    private boolean taggedForChildren;
    private String requestAgent;
    private Locale locale;
    private boolean nativeListConfigEnabled;
    private String testHtml;
    private String creativeId;

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Stored without any check, so a null or empty id is kept as it is.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public boolean getTaggedForChildren() {
        return taggedForChildren;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isNativeListConfigEnabled() {
        return nativeListConfigEnabled;
    }

    public String getTestHtml() {
        return testHtml;
    }

    /**
     * Markup that a development request asks the server to answer with.
     */
    public void setTestHtml(String testHtml) {
        this.testHtml = testHtml;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * The creative that a test request asks for.
     */
    public void setCreativeId(String creativeId) {
        // Like the other setters, this replaces the earlier value, so the last call wins.
        this.creativeId = creativeId;
    }
}
