/*
 * Runs the SDK's start and visit detection end to end under Robolectric. Each test grants
 * permissions, starts a local server with the location routes, and resets the process-wide module
 * flags and activity tracker that would otherwise carry over between tests. Device input is fed
 * through shadows: Wi-Fi scan results and connection, cell info, and GPS fixes that round()
 * delivers after advancing the main looper four minutes. Uploads happen off the test thread, so
 * the tests poll the server's received requests and visits with await. The tests cover key
 * handling, error reports from module threads and lifecycle callbacks, visit detection, restart on
 * boot and a server-set distance threshold.
 */
package com.nornera.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.nornera.android.core.CoreSdk;
import com.nornera.android.core.Module;
import com.nornera.android.core.private_.transfer.ActivityTracker;
import com.nornera.android.location.scan.LocationFactory;
import com.nornera.android.location.scan.LocationModules;
import com.nornera.server.LocationServer;
import com.nornera.server.NorneraServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The start and visit detection through InLoco.init, with Robolectric's Wi-Fi, location and geocoder as the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InLocoTest.DeviceGeocoder.class)
public class InLocoTest
{
    /**
     * KEY, the coordinates, await, options and round are also imported by LocationServicesTest, so
     * changing them affects both classes.
     */
    static final String KEY = "app-key-1";
    static final double LATITUDE = -8.0631;
    static final double LONGITUDE = -34.8711;
    /** 0.001 degree of latitude is about 111 m. */
    static final double DEGREE_111_M = 0.001;
    /**
     * A fixed epoch-millisecond base lets visit timestamps be asserted exactly, since visits carry
     * the fixes' own times.
     */
    static final long T0 = 1_700_000_000_000L;
    /**
     * The same span that round() idles the main looper before each fix, so fix times and looper
     * time advance together.
     */
    static final long FOUR_MINUTES = 4 * 60_000L;

    /** The device's geocoder: every place is on one street. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder
    {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
        {
            // Every lookup returns this one address whatever the coordinates or maxResults, so a
            // visit's address is predictable.
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("BR");
            address.setLocality("Recife");
            address.setThoroughfare("Rua da Aurora");
            return Collections.singletonList(address);
        }
    }

    Application application;
    NorneraServer server;
    LocationServer locationServer;

    @Before
    public void setUp() throws Exception
    {
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        server = NorneraServer.start();
        locationServer = LocationServer.register(server);
        // Reset before each start so a module left aborted or ready by an earlier test does not
        // skip its start here.
        resetModules();
    }

    @After
    public void tearDown() throws Exception
    {
        server.stop();
        // Cleared after each test so the next test's new application does not find a tracker bound
        // to this one.
        resetActivityTracker();
    }

    /**
     * The start registers the crash handler with the test's Application, and the activity tracker
     * lives for the whole process; each test has a new application.
     */
    static void resetActivityTracker() throws Exception
    {
        // The private static AtomicReference holding the tracker is reached by reflection; setting
        // it to null drops the tracker bound to this test's application.
        Field tracker = ActivityTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        ((AtomicReference<?>) tracker.get(null)).set(null);
    }

    /** The modules live for the whole process; each test starts them afresh. */
    static void resetModules() throws Exception
    {
        // Both flags are private in Module; the loops below set every listed core module and every
        // location module back to not aborted and not ready.
        Field aborted = Module.class.getDeclaredField("aborted");
        Field ready = Module.class.getDeclaredField("ready");
        aborted.setAccessible(true);
        ready.setAccessible(true);
        // The four core modules are listed by hand, while the location modules come from
        // LocationModules.modules.
        for (Module<?> module : Arrays.<Module<?>>asList(CoreSdk.Modules.sdk, CoreSdk.Modules.errorUpload,
                CoreSdk.Modules.configurableModels, CoreSdk.Modules.analytics))
        {
            aborted.set(module, false);
            ready.set(module, false);
        }
        for (Module<?> module : LocationModules.modules)
        {
            aborted.set(module, false);
            ready.set(module, false);
        }
    }

    static InLocoOptions options(String key)
    {
        InLocoOptions options = new InLocoOptions();
        options.setLocationKey(key);
        return options;
    }

    static void await(Callable<Boolean> condition) throws Exception
    {
        // Polls every 20 ms for up to 10 s of wall-clock time, and fail() throws, so a condition
        // that is never met ends the test instead of looping; an exception thrown by the condition
        // propagates at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    void awaitConfigThreshold(final float meters) throws Exception
    {
        // The float comparison is exact, so the loaded config must hold exactly the number the
        // server sent, for example 100 for a threshold of 100.
        await(() -> LocationFactory.getConfigurableModels().getConfig().getVisitManagerConfig()
                .getVisitDetectionConfig().getGpsDistanceThreshold() == meters);
    }

    static ScanResult network(String bssid, int level)
    {
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        result.SSID = "Cafe";
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    /** The networks in sight, and the one the device is connected to (null for none). */
    void wifiSees(String connected, ScanResult... networks)
    {
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(networks));
        // A null BSSID builds connection info with no network, which is how wifiSees expresses
        // "not connected".
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setBssid(connected).build());
    }

    /** A GPS fix a few minutes after the last one: a scanning round. */
    static void round(double latitude, long time)
    {
        Application application = RuntimeEnvironment.getApplication();
        // Advancing the main looper four minutes first runs whatever was scheduled in that span,
        // so the fix arrives as the next scanning round rather than right after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(LONGITUDE);
        location.setAccuracy(20);
        location.setTime(time);
        // Elapsed realtime comes from the shadow clock that idleFor has just advanced, while
        // setTime carries the test's own epoch time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling after the fix runs the main-thread work it triggers before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initRunsTheModulesAndFetchesTheConfigWithTheKey() throws Exception
    {
        // Startup is expected to finish before init returns, since the asserts right after it do
        // not wait; only the server requests below are awaited.
        InLoco.init(application, options(KEY));

        assertTrue(LocationModules.sdkModule.isEnabled());
        assertTrue(CoreSdk.Modules.errorUpload.isReady());
        assertTrue(CoreSdk.Modules.analytics.isReady());
        assertTrue(CoreSdk.Modules.sdk.isReady());
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // The location tracker must be registered with the shadow LocationManager, which is how
        // simulated fixes reach it.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(LocationFactory.getLocationTracker()));

        await(() -> !server.getReceived(LocationServer.CONFIG_PATH).isEmpty());
        JSONObject request = server.getReceived(LocationServer.CONFIG_PATH).get(0).body;
        // The same key is expected both as app_id and as location_app_id.
        assertEquals(KEY, request.getString("app_id"));
        assertEquals(KEY, request.getString("location_app_id"));
        assertFalse(request.getBoolean("dev"));
        await(() -> !server.getReceived(LocationServer.GEOFENCES_PATH).isEmpty());
        assertEquals(KEY, server.getReceived(LocationServer.GEOFENCES_PATH).get(0).body.getString("app_id"));
    }

    @Test
    public void invalidKeyAbortsTheSdk()
    {
        // A start with a key, then one without: the second stops the first's tracking and aborts.
        InLoco.init(application, options(KEY));
        // The empty key is the invalid case; the asserts check that the first start's state is
        // undone and no location listener is left.
        InLoco.init(application, options(""));

        assertFalse(LocationModules.sdkModule.isEnabled());
        assertFalse(LocationModules.locationModule.isEnabled());
        assertFalse(CoreSdk.Modules.sdk.isEnabled());
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void anErrorOnTheAnalyticsThreadReachesTheCriticalErrorUrl() throws Exception
    {
        InLoco.init(application, options(KEY));

        // A throw on the analytics executor must be caught and sent as a critical error tagged
        // "Location - Analytics".
        LocationFactory.getAnalyticsScheduler().getExecutor().execute(() ->
        {
            throw new IllegalStateException("analytics failed");
        });

        await(() -> !server.getReceived("/core/v1/critical_errors").isEmpty());
        JSONObject error = server.getReceived("/core/v1/critical_errors").get(0).body.getJSONArray("records")
                .getJSONObject(0);
        assertEquals("Location - Analytics", error.getString("module"));
        assertTrue(error.getString("error").contains("analytics failed"));
    }

    @Test
    public void anErrorBeforeTheErrorUploadIsReadyIsKeptUntilTheUpload() throws Exception
    {
        InLoco.init(application, options(KEY));
        Field ready = Module.class.getDeclaredField("ready");
        ready.setAccessible(true);
        // Marking error upload not ready after the start makes the failure below happen before
        // that module counts as up.
        ready.set(CoreSdk.Modules.errorUpload, false);

        LocationFactory.getAnalyticsScheduler().getExecutor().execute(() ->
        {
            throw new IllegalStateException("kept failure");
        });
        // A fixed half-second wait gives an upload time to happen; the empty list afterwards shows
        // the error was held back.
        Thread.sleep(500);
        assertTrue(server.getReceived("/core/v1/critical_errors").isEmpty());

        // Running the error upload module again makes it ready, and the held error is expected to
        // be sent then.
        LocationModules.errorUploadModule.execute(application);
        await(() -> !server.getReceived("/core/v1/critical_errors").isEmpty());
        assertTrue(server.getReceived("/core/v1/critical_errors").get(0).body.getJSONArray("records")
                .getJSONObject(0).getString("error").contains("kept failure"));
    }

    @Test
    public void aCrashInTheAppsLifecycleAbortsTheSdkAndIsReported() throws Exception
    {
        InLoco.init(application, options(KEY));
        // A failure while the activity tracker hands on the app's lifecycle reaches the crash
        // handler that the main module registered.
        ActivityTracker.getInstance().addListener((ActivityTracker.ActivityListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ActivityTracker.ActivityListener.class},
                (proxy, method, arguments) ->
                {
                    // The proxy throws from every listener method, so whichever lifecycle callback
                    // the activity setup triggers first fails.
                    throw new IllegalStateException("lifecycle failed");
                }));
        // setup drives the activity through create, start and resume, giving the tracker callbacks
        // to pass on.
        Robolectric.buildActivity(Activity.class).setup();

        await(() -> !server.getReceived("/core/v1/critical_errors").isEmpty());
        JSONObject error = server.getReceived("/core/v1/critical_errors").get(0).body.getJSONArray("records")
                .getJSONObject(0);
        assertEquals("Location - Sdk", error.getString("module"));
        assertTrue(error.getString("error").contains("lifecycle failed"));
        // After this crash, both the location SDK module and the core SDK module must be disabled,
        // not just the report sent.
        assertFalse(LocationModules.sdkModule.isEnabled());
        assertFalse(CoreSdk.Modules.sdk.isEnabled());
    }

    @Test
    public void twoRoundsAtOnePlaceUploadOneVisitWithItsAddress() throws Exception
    {
        InLoco.init(application, options(KEY));
        // One network in sight and none connected; the cell list below adds one LTE cell with a
        // fixed identity.
        wifiSees(null, network("aa:bb:cc:00:00:01", -55));
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(
                Collections.<CellInfo>singletonList(CellInfoLteBuilder.newBuilder().setCellIdentity(
                        CellIdentityLteBuilder.newBuilder().setCi(77).setTac(12).setMcc("724").setMnc("05").build()).build()));

        round(LATITUDE, T0);
        // The second fix is half of 0.001 degree north, about 55 m, well inside the 200 m default
        // threshold, so both fixes count as one place.
        round(LATITUDE + DEGREE_111_M / 2, T0 + FOUR_MINUTES);
        await(() -> locationServer.getVisits().size() == 1);

        JSONObject visit = locationServer.getVisits().get(0);
        assertEquals("arrival", visit.getString("event_type"));
        // The visit's event time is the first fix's time and its detection time the second's, four
        // minutes later.
        assertEquals(T0, visit.getLong("event_ts"));
        assertEquals(T0 + FOUR_MINUTES, visit.getLong("detection_ts"));
        JSONArray gps = visit.getJSONArray("gps_scans");
        assertEquals(2, gps.length());
        // Only the second fix is expected to carry the geocoded address.
        assertFalse(gps.getJSONObject(0).has("address"));
        assertEquals("Recife", gps.getJSONObject(1).getJSONObject("address").getString("locality"));
        assertEquals("aa:bb:cc:00:00:01", visit.getJSONArray("wifi_scans").getJSONObject(0)
                .getJSONArray("ap_measures").getJSONObject(0).getString("bssid"));
        JSONObject cell = visit.getJSONArray("mobile_network_scans").getJSONObject(0).getJSONArray("network_info")
                .getJSONObject(0);
        assertEquals("lte", cell.getString("network_type"));
        assertEquals(77, cell.getInt("cell_id"));
        // mcc is expected as a number although the shadow cell was built with the string "724".
        assertEquals(724, cell.getInt("mcc"));
        assertTrue(visit.getJSONArray("metadata").toString().contains("noise_match_result"));

        // Staying on adds no second visit.
        round(LATITUDE, T0 + 2 * FOUR_MINUTES);
        // A short fixed wait, then the count must still be one: the third round at the same place
        // extends the stay.
        Thread.sleep(300);
        assertEquals(1, locationServer.getVisits().size());
    }

    @Test
    public void joiningANewNetworkRestartsTheStay() throws Exception
    {
        InLoco.init(application, options(KEY));

        wifiSees(null, network("aa:bb:cc:00:00:01", -55));
        round(LATITUDE, T0);
        // Connected to another network, now the strongest: the Wi-Fi trigger drops the stay so far.
        wifiSees("aa:bb:cc:00:00:02", network("aa:bb:cc:00:00:01", -70), network("aa:bb:cc:00:00:02", -40));
        // After the network change, two more rounds form the stay that becomes the visit.
        round(LATITUDE, T0 + FOUR_MINUTES);
        round(LATITUDE, T0 + 2 * FOUR_MINUTES);
        await(() -> locationServer.getVisits().size() == 1);

        // The event time is T0 + 4 min, the first round after the change, not T0.
        assertEquals(T0 + FOUR_MINUTES, locationServer.getVisits().get(0).getLong("event_ts"));
    }

    @Test
    public void bootStartsTheSdkAgainWithTheKeptOptions()
    {
        // Kept by a start in an earlier run.
        options(KEY).save(application);

        // No init runs in this test; only the options saved above can start the SDK.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast on the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CoreSdk.Modules.sdk.isReady());
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(LocationFactory.getLocationTracker()));
    }

    @Test
    public void aRoundAtAnotherPlaceEndsTheStayWithoutAVisit() throws Exception
    {
        // The server's distance threshold (100 m) makes a fix 150 m away another place; the
        // default (200 m) would not.
        locationServer.setConfig(KEY, "{\"visit_manager\":{\"visit_detection\":{\"gps_distance_threshold\":100}}}");
        // The config was set on the server before the start, so the first config fetch returns the
        // 100 m threshold.
        InLoco.init(application, options(KEY));
        // Waits until the fetched threshold is in the loaded config, so the rounds below are
        // judged against 100 m.
        awaitConfigThreshold(100);

        round(LATITUDE, T0);
        // 1.35 × 0.001 degree is about 150 m (1.35 × 111 m), over 100 m, so this fix begins
        // another place.
        round(LATITUDE + DEGREE_111_M * 1.35, T0 + FOUR_MINUTES);
        // A second round at the new place completes a stay there, which gives one visit with two
        // GPS scans.
        round(LATITUDE + DEGREE_111_M * 1.35, T0 + 2 * FOUR_MINUTES);
        await(() -> locationServer.getVisits().size() == 1);

        // The one visit is the stay at the second place; the first left none.
        JSONObject visit = locationServer.getVisits().get(0);
        assertEquals(T0 + FOUR_MINUTES, visit.getLong("event_ts"));
        assertEquals(2, visit.getJSONArray("gps_scans").length());
    }
}
