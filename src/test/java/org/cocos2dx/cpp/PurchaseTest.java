package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.vending.billing.PaidBilling;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;
import com.belrora.euseilibrary.util.GameSettings;
import com.belrora.euseilibrary.util.MainApplication;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.server.GameServer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.cocos2dx.lib.ShadowMyCallbacks;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The products listed to the engine, and a purchase, unpaid as the billing stand-in answers
 * it, or paid as a test alone may set it.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private IconDatabase db;

    @Before
    public void startTheGame() {
        MyCallbacks.instance = null;
        MyCallbacks.context = null;
        TestGame.start();
        db = ((MainApplication) RuntimeEnvironment.getApplication()).getGame();
        ShadowMyCallbacks.received.clear();
    }

    @After
    public void unpaidAgain() {
        PaidBilling.set(false);
    }

    @Test
    public void productsOfTheResourceReachTheEngineUnderTheirIndex() {
        MyCallbacks.getAllProducts();
        TestGame.idleUntil(() -> ShadowMyCallbacks.received.size() == 3);
        assertEquals(Arrays.asList("callbackGetAllProducts(0, credits_50, )", "callbackGetAllProducts(1, credits_150, )",
                "callbackGetAllProducts(2, credits_500, )"), ShadowMyCallbacks.received);
    }

    @Test
    public void anUnpaidPurchaseShowsTheErrorAndAddsNoCredits() {
        MyCallbacks.buyProduct(1);
        TestGame.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fail. Google server error", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(30), db.getUser().getCredits());
        assertFalse(ShadowMyCallbacks.received.stream().anyMatch(call -> call.startsWith("callbackGetUser")));
    }

    @Test
    public void aPaidPurchaseAddsTheProductsCreditsAndTheEngineGetsThem() {
        PaidBilling.set(true);
        MyCallbacks.buyProduct(1);
        TestGame.idleUntil(() -> !ShadowMyCallbacks.received.isEmpty());
        assertEquals(Integer.valueOf(180), db.getUser().getCredits());
        assertEquals("callbackGetUser(180,", ShadowMyCallbacks.received.get(0).substring(0, 20));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withApiVersion1APaidPurchaseIsReportedToTheGameServer() throws Exception {
        GameServer server = GameServer.start();
        try {
            MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
            Properties settings = new Properties();
            try (InputStream in = app.getAssets().open("game_settings.properties")) {
                settings.load(in);
            }
            settings.setProperty("version", "1");
            app.setConfig(new GameSettings(settings));
            int uid = server.addUser("fb-1", "Ana Silva", 50, 0);
            User player = new User(uid);
            player.setFbUid("fb-1");
            player.setName("Ana Silva");
            player.setCredits(50);
            db.deleteUser();
            db.addUser(player);

            PaidBilling.set(true);
            MyCallbacks.buyProduct(2);
            TestGame.idleUntil(() -> !server.getReceived("/client/buyCredits.php").isEmpty());
            Map<String, String> sent = server.getReceived("/client/buyCredits.php").get(0);
            assertEquals(Arrays.asList(String.valueOf(uid), "fb-1", "50", "500", "iloveelvispresley"), Arrays.asList(sent.get("uid"),
                    sent.get("fbUid"), sent.get("actualCredits"), sent.get("buyedCredits"), sent.get("app")));
            assertEquals(Integer.valueOf(550), db.getUser().getCredits());
        } finally {
            server.stop();
        }
    }
}
