/*
 * Exercises the bridge that the game engine calls. Each test drives MyCallbacks or the question
 * database on an app started the way a device starts it, splash screen first. It then reads the
 * callback strings recorded in ShadowMyCallbacks.received, the icons table, the user record,
 * preferences, logs and started intents. Replies can pass through a worker thread and then the GL
 * thread, so nextCallback polls while idling the main looper. The static MyCallbacks fields are
 * cleared before each start, and the recorded list is cleared once startup is done, so launch
 * callbacks never count.
 */
package com.belrora.euseilibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belrora.euseilibrary.activities.SplashActivity;
import com.belrora.euseilibrary.data.Icon;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;
import com.facebook.AccessToken;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.BelroraActivity;
import org.cocos2dx.lib.ShadowMyCallbacks;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zalvitec.java.com.belrora.eusei.QuestionCatalog;

/**
 * The bridge's jobs (user, questions, progress, credits and score, ranking, language, audio,
 * restart, store links), each called as the engine's native side calls MyCallbacks on the started
 * app, read from what reaches the engine stand-in; then the rules that they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCallbacksTest {
    /**
     * Question group ids in catalog order. An index into this array is a question's position,
     * which is how the page tests pick the 50th or 51st question.
     */
    private static final Integer[] ORDER = new QuestionCatalog().getGroupIds();

    private ActivityController<AppActivity> controller;
    private AppActivity game;
    private MainApplication app;
    private IconDatabase db;

    @Before
    public void startTheApp() {
        // The bridge keeps these in static fields that survive between tests, so they are reset
        // before the new app sets them.
        MyCallbacks.instance = null;
        MyCallbacks.context = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash screen starts is reused, so AppActivity gets whatever extras the
        // splash screen passes on.
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(AppActivity.class, next).setup();
        game = controller.get();
        app = (MainApplication) game.getApplication();
        db = app.getGame();
        // Startup itself may send callbacks; clearing after setup leaves only the ones a test
        // causes.
        ShadowMyCallbacks.received.clear();
    }

    /** Ends the game's answers sync timer, which would otherwise send this test's answers later. */
    @After
    public void closeTheApp() {
        controller.destroy();
    }

    /** The next callback that reaches the engine, waiting for the worker and GL threads. */
    private static String nextCallback() throws InterruptedException {
        // At most 500 rounds of idle plus 10 ms sleep, about five seconds, before giving up.
        for (int i = 0; i < 500 && ShadowMyCallbacks.received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no callback reached the engine", ShadowMyCallbacks.received.isEmpty());
        // Callbacks are taken first in, first out, so consecutive calls read them in the order
        // they were sent.
        return ShadowMyCallbacks.received.remove(0);
    }

    private static String analytics() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Each analytics message ends in a newline, so tests can search the joined text with
            // contains.
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }

    /** A user signed in through the game server: uid, Facebook id, and two friends. */
    private void signedInUserWithFriends() {
        // The user row is removed first so that addUser leaves exactly this user.
        db.deleteUser();
        User user = new User(7);
        user.setName("Ana Maria");
        user.setFbUid("fb-7");
        user.setCredits(12);
        user.setScore(300);
        db.addUser(user);
        // The friends JSON carries full names; the callbacks below send only the first word, for
        // example "Bia Souza" becomes "Bia".
        db.setUserFriends("[{\"uid\":8,\"name\":\"Bia Souza\",\"fbUid\":\"fb-8\",\"score\":500},"
                + "{\"uid\":9,\"name\":\"Caio\",\"fbUid\":\"fb-9\",\"score\":100}]");
    }

    private int flagAnswered(int id) {
        // Reads the raw column. In these tests 1 follows a correct answer, 2 follows a wrong one
        // in the default mode, and 0 follows a reset or a wrong answer in mode 1.
        try (Cursor c = db.getDatabase().rawQuery("SELECT flagAnswered FROM icons WHERE id=?", new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void getUserSendsTheUserSettingsFlagsRankingCountsAndPacks() throws Exception {
        signedInUserWithFriends();
        // commit() writes synchronously, so the flag is in place before getUser reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isHeartsFull", true).commit();
        db.saveAnswer("correct", 1, 1, 0);

        MyCallbacks.getUser();

        // The ranking holds the user and both friends in descending score (500, 300, 100). The
        // value after 207 is 1 here, with one saved answer, and 0 in the next test, where none is
        // saved.
        assertEquals("callbackGetUser(12, 7, Ana Maria, 300, 1, 1, 3, 5, fb-7, true, enUS,en,pt,es, "
                + "[{\"name\":\"Bia\",\"score\":500,\"fbUid\":\"fb-8\"},{\"name\":\"Ana\",\"score\":300,\"fbUid\":\"fb-7\"},"
                + "{\"name\":\"Caio\",\"score\":100,\"fbUid\":\"fb-9\"}], false, false, true, 207, 1, false, [1])", nextCallback());
    }

    @Test
    public void getUserOfAUserWhoIsNotValidSendsNoRankingAndGetRankingSendsNothing() throws Exception {
        MyCallbacks.getUser();
        // With no signed-in user the uid is -1, the name and Facebook id are null, credits are 30
        // and the ranking field is empty.
        assertEquals("callbackGetUser(30, -1, null, 0, 1, 1, 3, 5, null, false, enUS,en,pt,es, , false, false, false, 207, 0, false, [1])", nextCallback());

        MyCallbacks.getRanking();
        MyCallbacks.getGlobalRanking();
        // Both ranking calls return without sending anything for a user who is not valid.
        assertEquals(Collections.emptyList(), ShadowMyCallbacks.received);
    }

    @Test
    public void getIconSendsThePagesFirstQuestionDecodedWithItsOptionsShuffled() throws Exception {
        MyCallbacks.getIcon(1);
        String sent = nextCallback();

        Icon icon = db.getIconForPage(1);
        assertEquals(Integer.valueOf(1), icon.getId());
        // The head is built from the same Icon getters the bridge uses, so the test follows the
        // current language's texts.
        String head = "callbackGetIcon(1, 30, PERSONAL LIFE, Q_PERSONAL, " + icon.getTitle(game) + ", 0, 0, "
                + icon.getHint(game, "1") + ", " + icon.getHint(game, "2") + ", " + icon.getHint(game, "3") + ", "
                + icon.getText(game) + ", text, select, ";
        // Option 1 is sent a second time after the shuffled four.
        String tail = ", , " + icon.getOption(game, "1") + ", )";
        assertTrue(sent, sent.startsWith(head) && sent.endsWith(tail));
        // Cutting off the head and tail and splitting on ", " needs option texts that contain no
        // ", ".
        List<String> shuffled = Arrays.asList(sent.substring(head.length(), sent.length() - tail.length()).split(", "));
        Set<String> options = new HashSet<>();
        for (int i = 1; i <= 4; i++) {
            options.add(icon.getOption(game, String.valueOf(i)));
        }
        assertEquals(4, shuffled.size());
        // Comparing as sets checks that the same four options are sent, in any order.
        assertEquals(options, new HashSet<>(shuffled));
        assertTrue(analytics().contains("level_info id=1 value=get"));
    }

    @Test
    public void noneOfTheAboveIsAlwaysTheLastShuffledOptionAndAnEmptyPageSendsTheEmptyQuestion() throws Exception {
        // Skipping every group id that comes before 2 in catalog order makes question 2 the first
        // on page 1.
        for (int i = 0; ORDER[i] != 2; i++) {
            db.skipIcon(ORDER[i], 1, 30);
        }
        // Twelve runs make it unlikely that a shuffle puts NONE_OF_THE_ABOVE last by chance every
        // time.
        for (int run = 0; run < 12; run++) {
            MyCallbacks.getIcon(1);
            String sent = nextCallback();
            assertTrue(sent, sent.startsWith("callbackGetIcon(2, "));
            assertTrue(sent, sent.endsWith(", NONE_OF_THE_ABOVE, , " + db.getIconForPage(1).getOption(game, "1") + ", )"));
        }

        // The GL thread is kept busy on the latch, so a callback posted to it cannot run until
        // countDown.
        CountDownLatch glBusy = new CountDownLatch(1);
        game.runOnGLThread(() -> {
            try {
                glBusy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Page 12 lies past the six pages the catalog fills, so it holds no question.
        MyCallbacks.getIcon(12);
        Thread.sleep(300);
        // Nothing arrives while the GL thread is blocked, which shows the reply goes through the
        // GL thread.
        assertEquals("sent off the GL thread", Collections.emptyList(), ShadowMyCallbacks.received);
        glBusy.countDown();
        // The empty question sends ids of 0 and blank texts.
        assertEquals("callbackGetIcon(0, 0, , , , 0, 0, , , , , , , , , , , , , )", nextCallback());
    }

    @Test
    public void answerAndSkipSaveProgressTryTheInterstitialAndLogTheSkip() throws Exception {
        // The last answer argument is false here and true on the next line. After these three
        // calls the interstitial's retryCount, read by reflection, is 2.
        MyCallbacks.answer("correct", 1, 2, 0, false);
        MyCallbacks.answer("wrong", 157, 1, 0, true);
        MyCallbacks.skipIcon(60, 3, 25);

        assertEquals(1, flagAnswered(1));
        assertEquals(2, flagAnswered(157));
        // After answering questions 1 and 157 and skipping 60, page 1's first question is the one
        // at catalog position 3.
        assertEquals(ORDER[3], db.getIconForPage(1).getId());
        // The skip's last argument, 25, is what the credits become.
        assertEquals(Integer.valueOf(25), db.getUser().getCredits());
        Object interstitial = ReflectionHelpers.getField(game, "mInterstitial");
        assertEquals(2, (int) ReflectionHelpers.getField(interstitial, "retryCount"));
        assertTrue(analytics().contains("level_info action=skip id=60 tries=3"));
    }

    @Test
    public void saveAnswerScoresByGameMode() {
        // In the default mode a wrong answer is flagged 2 and leaves the starting 30 credits
        // unchanged.
        db.saveAnswer("wrong", 1, 1, 0);
        assertEquals(2, flagAnswered(1));
        assertEquals(Integer.valueOf(30), db.getUser().getCredits());

        app.getConfig().gameMode = "1";
        // In mode 1, a correct answer passed 7 leaves 8 credits and lifts the score from 0 to 100.
        db.saveAnswer("correct", 157, 1, 7);
        assertEquals(1, flagAnswered(157));
        assertEquals(Integer.valueOf(8), db.getUser().getCredits());
        assertEquals(Integer.valueOf(100), db.getUser().getScore());

        // In mode 1, a wrong answer passed 5 leaves 5 credits, lowers the score by 10 to 90, and
        // leaves the flag at 0.
        db.saveAnswer("wrong", 60, 2, 5);
        assertEquals(0, flagAnswered(60));
        assertEquals(Integer.valueOf(5), db.getUser().getCredits());
        assertEquals(Integer.valueOf(90), db.getUser().getScore());
    }

    @Test
    public void levelsInfoRightAnswersAndResetOfALevel() throws Exception {
        MyCallbacks.answer("correct", 1, 1, 0, true);
        MyCallbacks.answer("wrong", 157, 1, 0, true);
        MyCallbacks.skipIcon(60, 1, 30);

        MyCallbacks.getLevelsInfo(ORDER.length);
        // Page 1 counts 3 because the wrong answer and the skip count along with the correct one,
        // while the right-answer count below is 1.
        assertEquals("callbackGetLevelsInfo([3,0,0,0,0,0])", nextCallback());
        MyCallbacks.getRightAnswersCount(1);
        assertEquals("callbackGetRightAnswersCount(1)", nextCallback());

        // Resetting the level clears the correct answer's flag back to 0, and the right-answer
        // count drops to 0.
        MyCallbacks.resetLevel(1);
        MyCallbacks.getRightAnswersCount(1);
        assertEquals("callbackGetRightAnswersCount(0)", nextCallback());
        assertEquals(0, flagAnswered(1));
    }

    @Test
    public void pageCountsSplitAtThePageBoundary() {
        // Positions 49 and 50 fall on either side of the default page boundary: the 50th question
        // is on page 1 and the 51st is on page 2.
        for (int difOrder : new int[]{49, 50}) {
            db.saveAnswer("correct", ORDER[difOrder], 1, 0);
        }
        assertEquals(1, db.countAnsweredOnPage(1));
        assertEquals(1, db.countAnsweredOnPage(2));
        assertEquals("[1,1,0,0,0,0]", db.getPageCountsJson(ORDER.length));
        // With position 50 answered, page 2 opens at position 51.
        assertEquals(ORDER[51], db.getIconForPage(2).getId());

        // resetPage touches only its own page, and page 2 keeps its count of 1.
        db.resetPage(1);
        assertEquals(0, db.countAnsweredOnPage(1));
        assertEquals(1, db.countAnsweredOnPage(2));

        app.getConfig().gameMode = "1";
        app.getConfig().questionsPerPage = 10;
        // With mode 1 and 10 questions per page, the answer for position 10 is counted on page 1.
        db.saveAnswer("correct", ORDER[10], 1, 0);
        assertEquals(1, db.countAnsweredOnPage(1));
    }

    @Test
    public void creditsAndScoreUpdates() {
        MyCallbacks.updateUserCredits(17);
        MyCallbacks.updateUserScore(450);

        assertEquals(Integer.valueOf(17), db.getUser().getCredits());
        assertEquals(Integer.valueOf(450), db.getUser().getScore());
    }

    @Test
    public void multiplayerSendsAMusicQuestionAndMarksItUsed() throws Exception {
        MyCallbacks.getIconForMultiplayer();
        String sent = nextCallback();

        assertTrue(sent, sent.startsWith("callbackGetIconForMultiplayer("));
        int id = Integer.parseInt(sent.substring(sent.indexOf('(') + 1, sent.indexOf(',')));
        // Only ids 93 through 154 are music questions, and the one sent must be among them.
        assertTrue(sent, 93 <= id && id <= 154);
        // Exactly one row has its multiplayer count raised, and it is the id that was sent.
        try (Cursor c = db.getDatabase().rawQuery("SELECT id FROM icons WHERE multiplayerCount=1", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(id, c.getInt(0));
        }
    }

    @Test
    public void multiplayerUsesEachMusicQuestionOnceThenResetsTheCounts() {
        Set<Integer> used = new HashSet<>();
        // 124 draws are two full rounds over the 62 music ids (62 × 2).
        for (int i = 0; i < 124; i++) {
            int id = db.getMultiplayerIcon().getId();
            assertTrue("after the reset too", 93 <= id && id <= 154);
            used.add(id);
        }
        // Every music id is used, with no id missed, across the two rounds.
        assertEquals(62, used.size());

        // One more draw after all counts reach 1 still returns a question, and it leaves a single
        // row counted, so the counts were reset before the pick.
        assertTrue(db.getMultiplayerIcon().hasId());
        try (Cursor c = db.getDatabase().rawQuery("SELECT count(1) FROM icons WHERE multiplayerCount=1", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void multiplayerWithNoMusicQuestionSendsTheEmptyQuestion() throws Exception {
        // Relabelling every question Q_PERSONAL leaves no music question to choose.
        db.getDatabase().execSQL("UPDATE icons SET description='Q_PERSONAL'");

        MyCallbacks.getIconForMultiplayer();
        // The multiplayer call answers with callbackGetIcon, not its own callback, when it has
        // nothing to send.
        assertEquals("callbackGetIcon(0, 0, , , , 0, 0, , , , , , , , , , , , , )", nextCallback());
    }

    @Test
    public void rankingsSendTheFriendsAndTheUserByScore() throws Exception {
        signedInUserWithFriends();

        MyCallbacks.getRanking();
        MyCallbacks.getGlobalRanking();

        // Both ranking calls send this same list, with keys ordered differently from the ranking
        // inside getUser.
        String ranking = "[{\"fbUid\":\"fb-8\",\"uid\":8,\"name\":\"Bia\",\"score\":500},"
                + "{\"fbUid\":\"fb-7\",\"uid\":7,\"name\":\"Ana\",\"score\":300},"
                + "{\"fbUid\":\"fb-9\",\"uid\":9,\"name\":\"Caio\",\"score\":100}]";
        assertEquals(Arrays.asList("callbackGetRanking(" + ranking + ")", "callbackGetRanking(" + ranking + ")"),
                ShadowMyCallbacks.received);
    }

    @Test
    public void setLanguageSavesAndAppliesTheLocaleAndTellsTheEngine() throws Exception {
        MyCallbacks.setLanguage("pt", "BR");

        assertEquals("callbackSetLanguage(pt, BR)", nextCallback());
        // The language and country are stored as well as applied, so the choice survives a later
        // configure.
        assertEquals("pt", LocaleManager.getSavedLanguage(app));
        assertEquals("BR", LocaleManager.getSavedCountry(app));
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        assertEquals(new Locale("pt", "BR"), game.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void configurePicksTheSavedThenTheDefaultThenTheResourceLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // After startup with empty preferences, configure has saved en and US.
        assertEquals("en", prefs.getString("localeCode", null));
        assertEquals("US", prefs.getString("countryCode", null));

        prefs.edit().clear().commit();
        // With no saved language, configure falls back to the config's default language and
        // country.
        app.getConfig().defaultLanguage = "es";
        app.getConfig().defaultCountry = "ES";
        LocaleManager.configure(app);
        assertEquals(new Locale("es", "ES"), Locale.getDefault());

        prefs.edit().clear().putString("localeCode", "pt").commit();
        LocaleManager.configure(app);
        // A saved language with no country gets BR for pt, and that country is written back.
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        assertEquals("BR", prefs.getString("countryCode", null));

        prefs.edit().clear().putString("localeCode", "it-IT").commit();
        LocaleManager.configure(app);
        // A saved value of "it-IT" is split into language and country, and localeCode is rewritten
        // to "it".
        assertEquals(new Locale("it", "IT"), Locale.getDefault());
        assertEquals("it", prefs.getString("localeCode", null));
    }

    @Test
    public void levelAudioPlaysItsAssetPausesResumesStopsAndTellsTheEngineWhenDone() throws Exception {
        // Every media source reports 200 ms of duration and no preparation delay, so 500 ms of
        // idle time is enough to finish playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(Looper.getMainLooper()).idle();

        MyCallbacks.playLevelAudio(157, true);
        shadowOf(Looper.getMainLooper()).idle();
        MyCallbacks.pauseLevelAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // While paused, 500 ms pass without the track ending, so nothing is sent.
        assertEquals(Collections.emptyList(), ShadowMyCallbacks.received);
        MyCallbacks.resumeLevelAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After resume the 200 ms track ends within the next 500 ms and sends
        // callbackPlayLevelAudio once.
        assertEquals(Arrays.asList("callbackPlayLevelAudio()"), ShadowMyCallbacks.received);

        ShadowMyCallbacks.received.clear();
        MyCallbacks.playLevelAudio(157, true);
        shadowOf(Looper.getMainLooper()).idle();
        MyCallbacks.stopLevelAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A stopped track never reaches its end, so no callback is sent, and no toast is shown.
        assertEquals(Collections.emptyList(), ShadowMyCallbacks.received);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void restartClearsTheDataLogsOutAndShowsTheHomeScreen() throws Exception {
        signedInUserWithFriends();
        db.saveAnswer("correct", 1, 1, 0);
        // A current Facebook token is set so the test can show that restart clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-7", new JSONArray()));

        MyCallbacks.restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("callbackShowHomeScreen()", nextCallback());
        User user = db.getUser();
        // Restart leaves a user with uid -1 and the starting 30 credits, not valid, with no
        // answers and the full question count.
        assertEquals(Integer.valueOf(-1), user.getUid());
        assertEquals(Integer.valueOf(30), user.getCredits());
        assertFalse(user.isValid());
        assertEquals(0, db.countAnswered());
        assertEquals(ORDER.length, db.countIcons());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void storePageAndDeveloperPageLinks() {
        BelroraActivity.openStorePage();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent must open the app's own store details page.
        assertEquals("market://details?id=com.belrora.iloveelvispresley", store.getDataString());

        MyCallbacks.more();
        Intent developer = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", developer.getDataString());
        // The developer link is logged as an analytics event.
        assertTrue(analytics().contains("select_content action=more products"));
    }
}
