/*
 * Starts the app the way the launcher does, from SplashActivity into AppActivity under
 * Robolectric, and checks what the first run sets up: configuration and question store, the
 * bridge's context and first engine callbacks, the catalog rows and the new local user, and a
 * later database upgrade. Every test begins from a cleared bridge.
 */
package com.belrora.euseilibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;
import com.belrora.euseilibrary.util.MainApplication;
import com.belrora.euseilibrary.util.MyCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.ShadowMyCallbacks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvitec.java.com.belrora.eusei.QuestionCatalog;

/**
 * The app's start from its launcher and what its first run stores. Run alone, it is
 * also the app's start command: the engine stand-in prints each callback that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void clearBridge() {
        // The bridge's static fields outlive a single test in the same JVM; without clearing them,
        // a test could see an earlier test's activity or callbacks.
        MyCallbacks.instance = null;
        MyCallbacks.context = null;
        ShadowMyCallbacks.received.clear();
    }

    private AppActivity startFromLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must hand over to AppActivity and finish itself; the intent it started then
        // builds the game activity, so any extras it carries reach AppActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(AppActivity.class, next).setup().get();
    }

    @Test
    public void launcherSetsUpTheGameAndTheEngineGetsDeviceIdAndLanguage() {
        // Set before the start, since AppActivity reads ANDROID_ID in onCreate and passes it to
        // callbackSetDeviceID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AppActivity game = startFromLauncher();

        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals("mix", app.getConfig().gameMode);
        assertTrue(app.getStore() instanceof QuestionCatalog);
        assertSame(game, MyCallbacks.context);
        // An exact list: the device id reaches the engine before the language, and no other
        // callback arrives during start.
        assertEquals(Arrays.asList("callbackSetDeviceID(device-1)", "callbackSetLanguage(en, US)"), ShadowMyCallbacks.received);
    }

    @Test
    public void firstRunStoresTheCatalogInItsOrderAndANewUserWith30Credits() {
        startFromLauncher();

        IconDatabase db = ((MainApplication) RuntimeEnvironment.getApplication()).getGame();
        List<Integer> stored = new ArrayList<>();
        try (Cursor c = db.getDatabase().rawQuery("SELECT id, difOrder FROM icons ORDER BY difOrder", null)) {
            while (c.moveToNext()) {
                // difOrder must run 0, 1, 2 and on without gaps, each equal to the number of rows
                // read before it.
                assertEquals(stored.size(), c.getInt(1));
                stored.add(c.getInt(0));
            }
        }
        assertEquals(207, stored.size());
        assertEquals(Arrays.asList(new QuestionCatalog().getGroupIds()), stored);

        User user = db.getUser();
        // uid -1 is the local user that holds until a login stores the server's uid.
        assertEquals(Integer.valueOf(-1), user.getUid());
        assertEquals(Integer.valueOf(30), user.getCredits());
    }

    @Test
    public void anUpgradeOfTablesThatHoldNoIconsYetKeepsThem() {
        startFromLauncher();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Emptying icons and closing sets up an upgrade that finds tables without rows; reopening
        // at version 2 must upgrade and keep the user's 30 credits.
        app.getGame().getDatabase().execSQL("DELETE FROM icons");
        app.getGame().close();

        IconDatabase upgraded = new IconDatabase(app, "icons.db", 2);
        assertEquals(2, upgraded.getDatabase().getVersion());
        assertEquals(Integer.valueOf(30), upgraded.getUser().getCredits());
    }
}
