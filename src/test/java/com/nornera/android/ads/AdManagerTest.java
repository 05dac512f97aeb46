/*
 * Loads native ads through AdManagerFactory against an ad server started in-process before each
 * test and registered with AdServer, then stopped after it. The listener turns each callback into
 * a string in events. Replies come back off the test thread, so waitFor polls, sleeping and idling
 * the main looper until enough events arrive or ten seconds pass. The server records each request
 * and can be given a custom reply per path, and tests check counts, request bodies, error kinds
 * and the bound view texts.
 */
package com.nornera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.belrora.iloveelvispresley.R;
import com.nornera.android.ads.nativeads.NativeViewBinder;
import com.nornera.server.AdServer;
import com.nornera.server.NorneraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A native ad loaded, shown and refreshed from the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest
{
    private NorneraServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * The layout plus the ids of the title, text and call-to-action views that text() reads back.
     */
    private final NativeViewBinder binder = new NativeViewBinder(R.layout.native_ad,
            R.id.native_ad_title, R.id.native_ad_text, R.id.native_ad_call_to_action);

    /**
     * Each callback is appended as a string, so tests can assert both order and kind; errors carry
     * the AdError value.
     */
    private final AdManagerListener listener = new AdManagerListener()
    {
        @Override
        public void onAdViewReady(AdManager adManager)
        {
            events.add("ready");
        }

        @Override
        public void onAdError(AdManager adManager, AdError error)
        {
            events.add("error " + error);
        }

        @Override
        public void onAdLeftApplication(AdManager adManager)
        {
            events.add("left");
        }
    };

    @Before
    public void startServer() throws Exception
    {
        server = NorneraServer.start();
        // Registering before any load makes AdManager requests go to this server.
        AdServer.register(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void loadsANativeAdThroughTheFactory()
    {
        AdManager manager = AdManagerFactory.createNativeAdManager(binder, AdType.NATIVE, listener);
        manager.setAdUnitId("unit-native");
        manager.loadAd(activity);
        waitForEvents(1);

        assertEquals("ready", events.get(0));
        assertTrue(manager.isLoaded());
        // The request body is JSON and carries the unit id and the unit type set by the factory.
        NorneraServer.Received request = server.getReceived(AdServer.AD_REQUEST_PATH).get(0);
        assertEquals("unit-native", request.body.optString("ad_unit_id"));
        assertEquals("native", request.body.optString("ad_unit_type"));
        // The title is numbered per served ad, which lets the refresh test see that a new ad
        // arrived.
        assertTrue(text(manager, R.id.native_ad_title).matches("Ad \\d+ for unit-native"));
        assertEquals("Open", text(manager, R.id.native_ad_call_to_action));

        // Clicking the ad view reports that the user left the app.
        manager.getAdView().performClick();
        assertEquals("left", events.get(1));
    }

    @Test
    public void refreshesAfterTheIntervalWhileViewable()
    {
        AdManager manager = AdManagerFactory.createNativeAdManager(binder, AdType.NATIVE, listener);
        manager.setAdUnitId("unit-refresh");
        manager.loadAd(activity);
        waitForEvents(1);
        String firstTitle = text(manager, R.id.native_ad_title);
        // Attaching the view makes it viewable, and the refresh is only expected while it is.
        activity.setContentView(manager.getAdView());

        // One second short of the interval no second request has been made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdServer.REFRESH_INTERVAL - 1000));
        assertEquals(1, server.getReceived(AdServer.AD_REQUEST_PATH).size());

        // Two more seconds pass the interval by one second, so the refresh request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitForEvents(2);
        assertEquals("ready", events.get(1));
        assertEquals(2, server.getReceived(AdServer.AD_REQUEST_PATH).size());
        assertFalse(firstTitle.equals(text(manager, R.id.native_ad_title)));
    }

    @Test
    public void aRefusedRequestReachesOnAdError()
    {
        AdManager manager = AdManagerFactory.createNativeAdManager(binder, AdType.NATIVE, listener);
        // No ad unit id is set, so the load fails with INVALID_REQUEST and leaves no view.
        manager.loadAd(activity);
        waitForEvents(1);

        assertEquals("error " + AdError.INVALID_REQUEST, events.get(0));
        assertFalse(manager.isLoaded());
        assertNull(manager.getAdView());

        // An answer without an ad ends the load as well.
        server.answer(AdServer.AD_REQUEST_PATH, request -> "{}");
        AdManager empty = AdManagerFactory.createNativeAdManager(binder, AdType.NATIVE, listener);
        empty.setAdUnitId("unit-empty");
        empty.loadAd(activity);
        waitForEvents(2);
        // A reply with no ad ends the load with INTERNAL_ERROR, not INVALID_REQUEST.
        assertEquals("error " + AdError.INTERNAL_ERROR, events.get(1));
    }

    @Test
    public void pauseCancelsTheRefreshThatARefreshScheduled()
    {
        // The ad unit refreshes every 10 s and the app turns refresh on (30 s): the refresh due
        // after 10 s finds the interval not over and schedules the rest.
        server.answer(AdServer.AD_REQUEST_PATH, request -> "{\"ad_content_type\":\"native\",\"ad\":{\"ad_id\":\"a1\","
                + "\"ad_unit_type\":\"native\",\"title\":\"Ad\"},\"ad_unit_config\":{\"refresh_interval\":10000}}");
        AdManager manager = AdManagerFactory.createNativeAdManager(binder, AdType.NATIVE, listener);
        manager.setAdUnitId("unit-paused");
        manager.loadAd(activity);
        waitForEvents(1);
        activity.setContentView(manager.getAdView());
        manager.setRefreshEnabled(true);
        // 11 seconds covers the refresh due at 10 seconds, which schedules the remaining 20 of the
        // 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11000));

        manager.pause();
        // A full 30 seconds pass after pause with still only one request, so pause also cancelled
        // the refresh scheduled for later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        assertTrue(manager.isLoaded());
        assertEquals(1, server.getReceived(AdServer.AD_REQUEST_PATH).size());
    }

    @Test
    public void aReplyAfterDestroyLeavesTheManagerDestroyed()
    {
        AdManager manager = AdManagerFactory.createNativeAdManager(binder, AdType.NATIVE, listener);
        manager.setAdUnitId("unit-destroyed");
        manager.loadAd(activity);
        // The request is still sent after destroy, as the wait below shows.
        manager.destroy();
        waitFor(() -> server.getReceived(AdServer.AD_REQUEST_PATH).size() == 1);
        // A reply that reached the destroyed manager would show as an event: give it time to come.
        long end = System.currentTimeMillis() + 2000;
        while (events.isEmpty() && System.currentTimeMillis() < end)
        {
            idleBriefly();
        }

        assertFalse(manager.isLoaded());
        // A destroyed manager refuses a new load with INVALID_REQUEST.
        manager.loadAd(activity);
        waitForEvents(1);
        assertEquals("error " + AdError.INVALID_REQUEST, events.get(0));
    }

    private static String text(AdManager manager, int id)
    {
        return ((TextView) manager.getAdView().findViewById(id)).getText().toString();
    }

    private void waitForEvents(int count)
    {
        waitFor(() -> events.size() >= count);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition)
    {
        // Ten seconds of wall-clock time, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out");
            }
            idleBriefly();
        }
    }

    private static void idleBriefly()
    {
        try
        {
            // Sleeping lets the server thread reply, and idling then runs whatever that reply
            // posted to the main looper.
            Thread.sleep(20);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
