package org.cocos2dx.lib;

import com.belrora.euseilibrary.util.MyCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side: under Robolectric (listed in robolectric.properties) it
 * receives each native callback of MyCallbacks, prints it with its name and arguments, and keeps
 * it in the order it arrived in {@link #received}.
 */
@Implements(MyCallbacks.class)
public class ShadowMyCallbacks {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static void receive(String name, Object... args) {
        String list = Arrays.toString(args);
        String call = name + "(" + list.substring(1, list.length() - 1) + ")";
        System.out.println("engine <- " + call);
        received.add(call);
    }

    @Implementation
    protected static void callbackGetUser(int credits, String uid, String name, int score, String device, String gameId,
            int maxTries, int maxLevels, String fbUid, boolean isUserValid, String languagesFromSelect, String rankedFriends,
            boolean hasCreditsToGain, boolean isTimeoutExpired, boolean isHeartsFull, int countIcons, int countAnswered,
            boolean isAllAnswered, String packs) {
        receive("callbackGetUser", credits, uid, name, score, device, gameId, maxTries, maxLevels, fbUid, isUserValid,
                languagesFromSelect, rankedFriends, hasCreditsToGain, isTimeoutExpired, isHeartsFull, countIcons,
                countAnswered, isAllAnswered, packs);
    }

    @Implementation
    protected static void callbackShowHomeScreen() {
        receive("callbackShowHomeScreen");
    }

    @Implementation
    protected static void callbackGetLevelsInfo(String json) {
        receive("callbackGetLevelsInfo", json);
    }

    @Implementation
    protected static void callbackGetRightAnswersCount(int count) {
        receive("callbackGetRightAnswersCount", count);
    }

    @Implementation
    protected static void callbackGetIcon(int id, int userCredits, String description, String descriptionText, String title,
            int tries, int userScore, String hint1, String hint2, String hint3, String text, String questionType,
            String answerType, String answerOptionB, String answerOptionC, String answerOptionD, String answerOptionE,
            String answerOptionF, String answerOptionA, String groupName) {
        receive("callbackGetIcon", id, userCredits, description, descriptionText, title, tries, userScore, hint1, hint2,
                hint3, text, questionType, answerType, answerOptionB, answerOptionC, answerOptionD, answerOptionE,
                answerOptionF, answerOptionA, groupName);
    }

    @Implementation
    protected static void callbackPlayLevelAudio() {
        receive("callbackPlayLevelAudio");
    }

    @Implementation
    protected static void callbackGetRanking(String ranking) {
        receive("callbackGetRanking", ranking);
    }

    @Implementation
    protected static void callbackGetAllProducts(int productsKey, String title, String price) {
        receive("callbackGetAllProducts", productsKey, title, price);
    }

    @Implementation
    protected static void callbackGetIconForMultiplayer(int id, int userCredits, String description,
            String descriptionText, String title, int tries, int userScore, String hint1, String hint2, String hint3,
            String text, String questionType, String answerType, String answerOptionA, String answerOptionB,
            String answerOptionC, String answerOptionD, String answerOptionE, String answerOptionF, String groupName) {
        receive("callbackGetIconForMultiplayer", id, userCredits, description, descriptionText, title, tries, userScore,
                hint1, hint2, hint3, text, questionType, answerType, answerOptionA, answerOptionB, answerOptionC,
                answerOptionD, answerOptionE, answerOptionF, groupName);
    }

    @Implementation
    protected static void callbackHasRewardedVideo() {
        receive("callbackHasRewardedVideo");
    }

    @Implementation
    protected static void callbackResetPlayScene() {
        receive("callbackResetPlayScene");
    }

    @Implementation
    protected static void callbackSetDeviceID(String deviceId) {
        receive("callbackSetDeviceID", deviceId);
    }

    @Implementation
    protected static void callbackSetLanguage(String language, String country) {
        receive("callbackSetLanguage", language, country);
    }
}
