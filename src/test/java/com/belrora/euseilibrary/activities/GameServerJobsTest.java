/*
 * Runs the app's server jobs end to end under Robolectric against a GameServer started for each
 * test: the login through FBLoginActivity, SyncFriendsTask, SyncAnswersTask and the timer that
 * AppActivity starts. Each test starts the server, walks SplashActivity into a set-up AppActivity
 * and takes its IconDatabase, then drives a job and polls with waitFor until the expected callback
 * has reached the engine or the database has changed, because Retrofit's replies arrive on the
 * main looper. Assertions check both sides: the user, answer flags and friends ranking stored
 * locally, and the form fields the server received at each endpoint.
 */
package com.belrora.euseilibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;

import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;
import com.belrora.euseilibrary.util.GameSettings;
import com.belrora.euseilibrary.util.MainApplication;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyHttpJsonRequest;
import com.belrora.euseilibrary.util.SyncAnswersTask;
import com.belrora.euseilibrary.util.SyncFriendsTask;
import com.belrora.server.GameServer;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.ShadowMyCallbacks;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zalvitec.java.com.belrora.eusei.QuestionCatalog;

/**
 * Facebook login, friends sync and answers sync against the game server
 * stand-in, and the branches they rest on: API version 1 against 2, a refused hash, a
 * non-numeric uid.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest {
    /**
     * Friend list that account puts in every login result and one test sets on the access token;
     * fb-9 is never added to the server, so at most fb-2 comes back as a friend.
     */
    private static final String FRIENDS = "[{\"id\":\"fb-2\",\"name\":\"Bob Lee\"},{\"id\":\"fb-9\",\"name\":\"Not Playing\"}]";
    /**
     * Recorded callback that marks a login flow as ended; the tests wait for it in place of a
     * fixed delay.
     */
    private static final String HOME = "callbackShowHomeScreen()";

    private GameServer server;
    private ActivityController<AppActivity> game;
    private IconDatabase db;
    /**
     * The catalog's ids in catalog order; ids[0], ids[1] and ids[2] name the questions whose
     * answer flags the tests set and read.
     */
    private final Integer[] ids = new QuestionCatalog().getGroupIds();

    @Before
    public void startServerAndApp() throws Exception {
        // Resets the bridge and logs out, so no context, login or access token carries over from
        // an earlier test into this one.
        MyCallbacks.instance = null;
        MyCallbacks.context = null;
        LoginManager.getInstance().logOut();
        // Robolectric runs no @Resetter of a shadow listed in robolectric.properties.
        ShadowMyCallbacks.received.clear();
        server = GameServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup runs the activity through create, start and resume, so AppActivity's onCreate has
        // already started the answer sync timer, which appActivitysTimerSyncsAnUnsyncedAnswer
        // relies on.
        game = Robolectric.buildActivity(AppActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        db = ((MainApplication) RuntimeEnvironment.getApplication()).getGame();
    }

    @After
    public void stopAppAndServer() {
        // Destroying the game runs AppActivity's onDestroy, which cancels the sync timer before
        // the server goes down.
        game.destroy();
        server.stop();
        ShadowMyCallbacks.received.clear();
    }

    @Test
    public void facebookLoginStoresTheServersUserMarksItsAnswersSyncedAndSyncsFriends() throws Exception {
        // The server's copy holds 50 credits, score 300 and ids[0], ids[1] answered; the login
        // must bring all of these into the local user and answer flags.
        int uid = server.addUser("fb-1", "Ana Silva", 50, 300, ids[0], ids[1]);
        server.addUser("fb-2", "Bob Lee", 20, 500);

        FBLoginActivity login = facebookLogin(Activity.RESULT_OK, account("fb-1", "Ana Silva"));
        // Waiting for two ranked friends as well as the home callback also covers the friends sync
        // that follows the stored login.
        waitFor(() -> ShadowMyCallbacks.received.contains(HOME) && db.getUser().getRankedFriends().size() == 2);

        User user = db.getUser();
        assertEquals(Integer.valueOf(uid), user.getUid());
        assertEquals("fb-1", user.getFbUid());
        assertEquals(Integer.valueOf(50), user.getCredits());
        assertEquals(Integer.valueOf(300), user.getScore());
        // Answers the server already had become answered and synced, 1/1; ids[2], unknown to the
        // server, keeps flagAnswered 0 and a NULL flagSynced.
        assertEquals("1/1", flags(ids[0]));
        assertEquals("1/1", flags(ids[1]));
        assertEquals("0/null", flags(ids[2]));
        List<User> ranking = user.getRankedFriends();
        // The ranking goes by score: fb-2 with 500 comes before the signed-in user with 300.
        assertEquals(Arrays.asList("Bob Lee", "Ana Silva"), Arrays.asList(ranking.get(0).getName(), ranking.get(1).getName()));
        assertTrue(login.isFinishing());

        // Version 2 sends aid and score to the clientV2 login and leaves the app name out; the
        // score sent is the local 0, not the server's 300.
        Map<String, String> sent = server.getReceived("/clientV2/login.php").get(0);
        assertEquals("1", sent.get("aid"));
        assertEquals("0", sent.get("score"));
        assertFalse(sent.containsKey("app"));
        // Friend ids go comma-joined in the order of the login's friend list, including fb-9,
        // which the server does not know.
        assertEquals("fb-2,fb-9", server.getReceived("/clientV2/syncRanking.php").get(0).get("friends"));
    }

    @Test
    public void cancelErrorAndTheBackKeyReturnHomeStoringNothing() throws Exception {
        // Three ways out: a cancelled result, an error result carrying an error extra, and the
        // back key before any result; each must finish its activity and return home.
        List<FBLoginActivity> logins = new ArrayList<>();
        logins.add(facebookLogin(Activity.RESULT_CANCELED, null));
        logins.add(facebookLogin(Activity.RESULT_FIRST_USER, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network")));
        FBLoginActivity back = Robolectric.buildActivity(FBLoginActivity.class, openedLogin()).setup().get();
        // onKeyDown must consume the back key and return true.
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        logins.add(back);

        // One home callback for each of the three ways out.
        waitFor(() -> Collections.frequency(ShadowMyCallbacks.received, HOME) == 3);
        for (FBLoginActivity login : logins) {
            assertTrue(login.isFinishing());
        }
        // None of them reached the login endpoint, and the local user keeps uid -1.
        assertEquals(Integer.valueOf(-1), db.getUser().getUid());
        assertTrue(server.getReceived("/clientV2/login.php").isEmpty());
    }

    @Test
    public void aReplyWithoutANumericUidStoresNothing() throws Exception {
        // With an empty id the request still goes out, one login received, but the reply holds no
        // numeric uid, so neither uid nor fbUid is stored.
        facebookLogin(Activity.RESULT_OK, account("", "No Id"));
        waitFor(() -> ShadowMyCallbacks.received.contains(HOME));

        assertEquals(1, server.getReceived("/clientV2/login.php").size());
        assertEquals(Integer.valueOf(-1), db.getUser().getUid());
        assertNull(db.getUser().getFbUid());
    }

    @Test
    public void aRefusedHashEndsTheLoginWithAnErrorAndTheFriendsSyncWithItsError() throws Exception {
        // A salt the app does not share makes the server refuse the request hash, first for the
        // login and then for the friends sync.
        server.setSalt("another server's salt");
        facebookLogin(Activity.RESULT_OK, account("fb-1", "Ana Silva"));
        waitFor(() -> ShadowMyCallbacks.received.contains(HOME));
        assertEquals("Error on registering user. Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(-1), db.getUser().getUid());

        // Since the login failed, a signed-in user is stored directly; the friends sync must then
        // leave its listener untold and show the null-response toast.
        storeSignedInUser(7, "fb-1");
        final List<MyHttpJsonRequest.HttpFriends> told = new ArrayList<>();
        new SyncFriendsTask(game.get(), told::add).run();
        waitFor(() -> "Server Error. Null response for friends".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(told.isEmpty());
    }

    @Test
    public void version1SendsTheAppNameAndReadsTheTopLevelFields() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Properties properties = new Properties();
        try (InputStream in = app.getAssets().open("game_settings.properties")) {
            properties.load(in);
        }
        // Loads the bundled settings, switches version and apiVersion to 1 and installs them, so
        // the app takes the version 1 paths from here on.
        properties.setProperty("version", "1");
        properties.setProperty("apiVersion", "1");
        app.setConfig(new GameSettings(properties));
        server.addUser("fb-2", "Bob Lee", 20, 500);

        facebookLogin(Activity.RESULT_OK, account("fb-1", "Ana Silva"));
        waitFor(() -> ShadowMyCallbacks.received.contains(HOME) && db.getUser().getRankedFriends().size() == 2);

        User user = db.getUser();
        // The server never had fb-1, so the stored user keeps the local 30 credits and score 0.
        assertEquals(Integer.valueOf(30), user.getCredits());
        assertEquals(Integer.valueOf(0), user.getScore());
        // Version 1 calls the client endpoints, sending the app name and no aid or score; friends
        // go in the values field of syncFriendsNew.
        Map<String, String> sent = server.getReceived("/client/getUidByFBUid.php").get(0);
        assertEquals("iloveelvispresley", sent.get("app"));
        assertFalse(sent.containsKey("aid"));
        assertFalse(sent.containsKey("score"));
        assertEquals("fb-2,fb-9", server.getReceived("/client/syncFriendsNew.php").get(0).get("values"));

        // saveAnswer leaves ids[0] answered and unsynced; one task run must send it to the version
        // 1 answer endpoint and, from the reply, mark it 1/1.
        db.saveAnswer("correct", ids[0], 1, 0);
        new SyncAnswersTask(game.get()).run();
        waitFor(() -> "1/1".equals(flags(ids[0])));
        assertEquals(Collections.singletonList(ids[0]), server.getAnswered("fb-1"));
        assertEquals("iloveelvispresley", server.getReceived("/client/answer.php").get(0).get("app"));
    }

    @Test
    public void syncFriendsTaskStoresTheServersFriendsAndTellsTheListener() throws Exception {
        int uid = server.addUser("fb-1", "Ana Silva", 50, 300);
        server.addUser("fb-2", "Bob Lee", 20, 500);
        storeSignedInUser(uid, "fb-1");
        // The current access token gives the task the FRIENDS list for fb-1.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1", new JSONArray(FRIENDS)));

        final List<MyHttpJsonRequest.HttpFriends> told = new ArrayList<>();
        new SyncFriendsTask(game.get(), told::add).run();
        waitFor(() -> !told.isEmpty());

        // Only fb-2, known to the server, reaches the listener, and it is stored as the first
        // ranked friend with the server's score 500.
        assertEquals("Bob Lee", told.get(0).getFriends()[0].getName());
        assertEquals(1, told.get(0).getFriends().length);
        User friend = db.getUser().getRankedFriends().get(0);
        assertEquals("fb-2", friend.getFbUid());
        assertEquals(Integer.valueOf(500), friend.getScore());
    }

    @Test
    public void syncAnswersTaskSendsTheFirstUnsyncedAnswerAndMarksItByTheReply() throws Exception {
        int uid = server.addUser("fb-1", "Ana Silva", 50, 300);
        storeSignedInUser(uid, "fb-1");
        // ids[0] answered and ids[1] skipped, both waiting to sync; each task run handles one of
        // them.
        db.saveAnswer("correct", ids[0], 1, 0);
        db.skipIcon(ids[1], 2, 1);

        SyncAnswersTask task = new SyncAnswersTask(game.get());
        task.run();
        // After the first run one answer request has arrived and the two flags differ, so only one
        // question was handled.
        waitFor(() -> server.getReceived("/clientV2/answer.php").size() == 1 && !flags(ids[0]).equals(flags(ids[1])));
        task.run();
        // The second run handles the other: the answer ends 1/1, the skip 0/1, and the server
        // records only ids[0] as answered.
        waitFor(() -> "1/1".equals(flags(ids[0])) && "0/1".equals(flags(ids[1])));
        assertEquals(Collections.singletonList(ids[0]), server.getAnswered("fb-1"));
        assertEquals("1", server.getReceived("/clientV2/answer.php").get(0).get("aid"));

        // A user that the server doesn't know: the reply isn't ok, and the answer waits again.
        db.saveAnswer("correct", ids[2], 1, 0);
        // With a user the server lacks, run sets flagSynced to 2 at once, as the next assert
        // shows, and the refused reply puts it back to 0 so the answer is sent again.
        storeSignedInUser(uid + 1, "fb-unknown");
        task.run();
        assertEquals("1/2", flags(ids[2]));
        waitFor(() -> "1/0".equals(flags(ids[2])));

        // The server can't be reached: the answer stays failed until resetFailedSync.
        server.stop();
        task.run();
        // No callback can be awaited here, so the test sleeps, drains the looper and checks that
        // the failed answer still shows 1/2.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", flags(ids[2]));
        db.resetFailedSync();
        assertEquals("1/0", flags(ids[2]));
        // A new server, so stopAppAndServer has a running one to stop.
        server = GameServer.start();
    }

    @Test
    public void appActivitysTimerSyncsAnUnsyncedAnswer() throws Exception {
        int uid = server.addUser("fb-1", "Ana Silva", 50, 300);
        storeSignedInUser(uid, "fb-1");
        db.saveAnswer("correct", ids[0], 1, 0);

        // Nothing runs the task but the timer that AppActivity started (10 s after its start).
        waitFor(() -> "1/1".equals(flags(ids[0])), 20000);
        // The 20 s wait covers the timer's 10 s delay; the reply reaches the database through the
        // main looper that waitFor drains.
        assertEquals(Collections.singletonList(ids[0]), server.getAnswered("fb-1"));
    }

    /**
     * Opens the login from the game, checks that it asked for the login screen, and feeds that
     * screen's result back with the given code and data.
     */
    private FBLoginActivity facebookLogin(int resultCode, Intent result) {
        FBLoginActivity login = Robolectric.buildActivity(FBLoginActivity.class, openedLogin()).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());
        shadowOf(login).receiveResult(screen.intent, resultCode, result);
        return login;
    }

    /** What MyCallbacks.facebookLogin() opened from the game. */
    private Intent openedLogin() {
        MyCallbacks.facebookLogin();
        // MyCallbacks.facebookLogin starts FBLoginActivity from the game activity, so the intent
        // is read from the game's shadow.
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(FBLoginActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private static Intent account(String id, String name) {
        // Login result extras: an id, a name and the FRIENDS list.
        return new Intent().putExtra(LoginManager.EXTRA_ID, id).putExtra(LoginManager.EXTRA_NAME, name)
                .putExtra(LoginManager.EXTRA_FRIENDS, FRIENDS);
    }

    private void storeSignedInUser(int uid, String fbUid) {
        User user = new User(uid);
        user.setFbUid(fbUid);
        user.setName("Ana Silva");
        // The current user is deleted before the new one is added, replacing the identity that the
        // tasks read through getUser.
        db.deleteUser();
        db.addUser(user);
    }

    /** flagAnswered/flagSynced of the question. */
    private String flags(int id) {
        // Reads both flags as strings, so a NULL flagSynced shows as null, as in 0/null.
        try (Cursor c = db.getDatabase().rawQuery("SELECT flagAnswered, flagSynced FROM icons WHERE id=?", new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            return c.getString(0) + "/" + c.getString(1);
        }
    }

    /** Runs the main looper, where Retrofit's callbacks arrive, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 10000);
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Each pass drains 100 ms of the main looper and sleeps 10 ms to give other threads time;
        // once the deadline passes, the assert fails the test.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
