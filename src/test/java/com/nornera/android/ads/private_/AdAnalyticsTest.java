/*
 * Checks the ads SDK's analytics twice. The first test runs a real native ad load against a local
 * server. The second uses a tracker built by hand whose uploads fail at first and later succeed.
 * Events go from the tracker into its dispatcher's storage and are sent when dispatcher.onCycle
 * runs; the tests call onCycle themselves rather than wait for the dispatcher's timing. They then
 * read the "records" arrays the server received on ANALYTICS_PATH. The helpers poll with the main
 * looper idled, map stored records by name, and flatten the received batches.
 */
package com.nornera.android.ads.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrora.iloveelvispresley.R;
import com.nornera.android.ads.AdManager;
import com.nornera.android.ads.AdManagerFactory;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.nativeads.NativeViewBinder;
import com.nornera.android.ads.profile.ProfileProvider;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.Record;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.private_.transfer.TimeProvider;
import com.nornera.server.AdServer;
import com.nornera.server.NorneraServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The ads SDK's analytics events, uploaded through the store-and-forward upload. */
@RunWith(RobolectricTestRunner.class)
public class AdAnalyticsTest
{
    /**
     * eventsAt reads requests on this path only.
     */
    private static final String ANALYTICS_PATH = "/api/v3/analytics";

    private NorneraServer server;

    @After
    public void stopServer()
    {
        if (server != null)
        {
            server.stop();
        }
    }

    @Test
    public void anAdLoadImpressionAndClickReachTheServer() throws Exception
    {
        server = NorneraServer.start();
        AdServer.register(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManagerFactory.createNativeAdManager(new NativeViewBinder(R.layout.native_ad,
                R.id.native_ad_title, R.id.native_ad_text, R.id.native_ad_call_to_action), AdType.NATIVE);
        manager.setAdUnitId("unit-analytics");
        manager.loadAd(activity);
        // waitFor idles the main looper between checks, which lets the load's posted callbacks
        // run.
        waitFor(manager::isLoaded);
        activity.setContentView(manager.getAdView());
        // Advances the main looper clock by 1.5 s with the ad view on screen. The screen
        // impression is later required to report at least 1000 ms of viewability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        manager.getAdView().performClick();

        // The cast relies on the SDK's event tracker being an AnalyticsAdEventTracker. Its
        // dispatcher field is read directly so the test can force upload cycles.
        AnalyticsAdEventTracker tracker = (AnalyticsAdEventTracker) AdsServices.getEventTracker();
        // The tracker is the SDK's own, shared with the other ad tests of this JVM: this ad's
        // events are those of the session that holds its load, impression and click.
        Map<String, Map<String, JSONObject>> sessions = new HashMap<>();
        // Keeps the last event of each type across all sessions, while sessions groups events by
        // session_id.
        Map<String, JSONObject> uploaded = new HashMap<>();
        waitFor(() -> {
            // Forces an upload cycle, then rereads every request received so far. Events seen
            // again simply overwrite the same keys.
            tracker.dispatcher.onCycle(System.currentTimeMillis());
            for (JSONObject event : eventsAt(server))
            {
                uploaded.put(event.optString("event_type"), event);
                sessions.computeIfAbsent(event.optString("session_id"), k -> new HashMap<>())
                        .put(event.optString("event_type"), event);
            }
            // Done once a screen impression has been uploaded from any session and one session
            // holds all three of ad_load, impression and click.
            return uploaded.containsKey("screen_impression_info") && sessions.values().stream().anyMatch(
                    events -> events.keySet().containsAll(Arrays.asList("ad_load", "impression", "click")));
        });
        // Uses the same filter as the wait. get() cannot fail here, because the wait returned only
        // once such a session existed.
        Map<String, JSONObject> ad = sessions.values().stream().filter(
                events -> events.keySet().containsAll(Arrays.asList("ad_load", "impression", "click"))).findFirst().get();
        assertEquals(true, ad.get("ad_load").getBoolean("success"));
        assertEquals("native", ad.get("ad_load").getString("ad_content_type"));
        assertTrue(uploaded.get("screen_impression_info").getLong("viewability_duration") >= 1000);
    }

    @Test
    public void eventsAreKeptWhileTheUploadFails() throws Exception
    {
        // A port that was just free: nothing listens there, so every upload fails at once.
        int closedPort;
        // The try block closes the socket, freeing the port before the tracker tries to reach it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        // Points uploads at the closed port through the server property.
        System.setProperty(NorneraServer.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        // Built by hand, so this test owns a tracker and dispatcher separate from the SDK's shared
        // one.
        AnalyticsAdEventTracker tracker = new AnalyticsAdEventTracker.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setAdConfig(new AdConfig())
                .setLogger(new Logger())
                .setTimeProvider(new TimeProvider())
                .setProfileProvider(new ProfileProvider(new ReloadPolicy()))
                .setAdIdPolicy(new ReloadPolicy())
                .build();
        tracker.resume();
        // The click timestamp 42 is checked both in storage and in the uploaded event, which ties
        // the two together.
        tracker.trackClick(new NativeAd(new JSONObject("{\"ad_id\":\"kept\"}")), 42L);
        // The click is polled for in storage rather than checked at once, since it may be written
        // later.
        waitFor(() -> stored(tracker).containsKey("click"));

        // This cycle's upload fails, because nothing listens on the port.
        tracker.dispatcher.onCycle(System.currentTimeMillis());
        // The failed upload is itself tracked, as a request statistic, beside the kept click.
        waitFor(() -> stored(tracker).containsKey("request_performed_event"));
        // The click survives the failed upload with its data unchanged.
        assertEquals(42L, stored(tracker).get("click").get("click_ts"));

        // With a server running, later cycles are expected to upload the kept click.
        server = NorneraServer.start();
        Map<String, JSONObject> uploaded = new HashMap<>();
        waitFor(() -> {
            tracker.dispatcher.onCycle(System.currentTimeMillis());
            for (JSONObject event : eventsAt(server))
            {
                uploaded.put(event.optString("event_type"), event);
            }
            return uploaded.containsKey("click");
        });
        assertEquals(42L, uploaded.get("click").getLong("click_ts"));
        // After a successful upload the click record is removed from storage, so it is not sent
        // again.
        waitFor(() -> !stored(tracker).containsKey("click"));
    }

    /**
     * Maps each stored record's name to its data. If records share a name, only the last one
     * loaded is kept.
     */
    private static Map<String, Map<String, Serializable>> stored(AnalyticsAdEventTracker tracker)
    {
        Map<String, Map<String, Serializable>> events = new HashMap<>();
        for (Record record : tracker.dispatcher.storage.load(false))
        {
            events.put(record.getName(), record.getData());
        }
        return events;
    }

    /**
     * Flattens the "records" arrays of every request received on ANALYTICS_PATH so far. A body
     * without that array adds nothing.
     */
    private static List<JSONObject> eventsAt(NorneraServer server)
    {
        List<JSONObject> events = new ArrayList<>();
        for (NorneraServer.Received received : server.getReceived(ANALYTICS_PATH))
        {
            JSONArray records = received.body.optJSONArray("records");
            for (int i = 0; records != null && i < records.length(); i++)
            {
                events.add(records.optJSONObject(i));
            }
        }
        return events;
    }

    /**
     * Checks the condition first, so a condition that is already true returns at once. Otherwise
     * it polls every 100 ms, idling the main looper between checks so posted work runs. It fails
     * the test after 15 s. An interrupt sets the flag again instead of ending the wait.
     */
    private static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out");
            }
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
