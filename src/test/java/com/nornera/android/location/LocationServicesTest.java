/*
 * Tests what the started SDK reports beyond visits. It covers motion status from geofences and GPS
 * samples, the data-collection status event with profile and device data, screen and user sessions
 * from the activity lifecycle, Wi-Fi state in uploads, consent gating and the daily restart alarm.
 * It reuses InLocoTest's helpers and constants and resets the modules and the activity tracker
 * before each test, with the tracker reset again after. Analytics uploads are read back from the
 * local server's requests on the analytics path through events(). They are waited for with await,
 * since uploads run off the test thread.
 */
package com.nornera.android.location;

import static com.nornera.android.location.InLocoTest.KEY;
import static com.nornera.android.location.InLocoTest.LATITUDE;
import static com.nornera.android.location.InLocoTest.LONGITUDE;
import static com.nornera.android.location.InLocoTest.await;
import static com.nornera.android.location.InLocoTest.options;
import static com.nornera.android.location.InLocoTest.round;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.nornera.android.core.profile.UserProfile;
import com.nornera.android.location.scan.LocationFactory;
import com.nornera.android.location.scan.MotionStatus;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Motion status, data-collection status, profiles, sensor state, alarms, sessions and analytics
 * through InLoco.init, with Robolectric's Wi-Fi, location, alarms and activities as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServicesTest
{
    /**
     * The path analytics uploads are posted to, the same one RecordRequestorTest signs against.
     */
    static final String ANALYTICS_PATH = "/location/v2";

    Application application;
    NorneraServer server;
    LocationServer locationServer;

    @Before
    public void setUp() throws Exception
    {
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        server = NorneraServer.start();
        locationServer = LocationServer.register(server);
        InLocoTest.resetModules();
        // Reset before as well as after, so a tracker left by another test class does not carry
        // into this one.
        InLocoTest.resetActivityTracker();
    }

    @After
    public void tearDown() throws Exception
    {
        server.stop();
        InLocoTest.resetActivityTracker();
    }

    /** The analytics records of the event received so far, each with the general data it came with. */
    List<JSONObject[]> events(String event) throws Exception
    {
        // Each call rescans every received request, so the count grows as uploads arrive and await
        // can poll it.
        List<JSONObject[]> found = new ArrayList<>();
        for (NorneraServer.Received received : server.getReceived(ANALYTICS_PATH))
        {
            JSONArray records = received.body.getJSONArray("records");
            for (int i = 0; i < records.length(); i++)
            {
                if (event.equals(records.getJSONObject(i).getString("event_type")))
                {
                    // Each match is a pair: the record at index 0 and its request's general_data
                    // at index 1, read by the tests as event[0] and event[1].
                    found.add(new JSONObject[] {records.getJSONObject(i), received.body.getJSONObject("general_data")});
                }
            }
        }
        return found;
    }

    @Test
    public void motionStatusComesFromTheGeofenceAndThenFromTheSamples() throws Exception
    {
        // A level-2 geofence with a 100 m radius centred on the first fix's point; its level is
        // the confidence expected from it.
        locationServer.setGeofences(KEY, "{\"geofences\":[{\"id\":\"station\",\"lat\":" + LATITUDE + ",\"lng\":"
                + LONGITUDE + ",\"radius\":100,\"level\":2}]}");
        InLoco.init(application, options(KEY));
        Location station = new Location(LocationManager.GPS_PROVIDER);
        station.setLatitude(LATITUDE);
        station.setLongitude(LONGITUDE);
        // Waits until the geofences fetched from the server are loaded, checked by detecting the
        // fence at its own centre.
        await(() -> !LocationFactory.getGeofencing().detect(station).isEmpty());
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        // Subscribed after the start and before the rounds, so only statuses from these two fixes
        // are recorded; the list is copy-on-write so that additions from another thread are seen
        // safely by the test thread.
        LocationFactory.getMessageBus().subscribe(MotionStatus.class, new ComponentListener<MotionStatus>(null)
        {
            @Override
            public void onMessage(MotionStatus status)
            {
                statuses.add(status.getConfidence());
            }
        });

        // Inside the level-2 geofence: high.
        round(LATITUDE, InLocoTest.T0);
        // Out of it, 1.1 km on in four minutes: far enough for medium, too slow for high.
        round(LATITUDE + InLocoTest.DEGREE_111_M * 10, InLocoTest.T0 + InLocoTest.FOUR_MINUTES);

        // Exact order expected: 2 from the geofence level, then 1 from the samples.
        assertEquals(List.of(2, 1), statuses);
    }

    @Test
    public void initSendsTheDataCollectionStatusWithTheProfileToTheAnalytics() throws Exception
    {
        // The profile is saved before init so the start can read it; the gender and the 34 come
        // back in general_data.
        new UserProfile(null, UserProfile.Gender.FEMALE, 25, 34).save(application);

        InLoco.init(application, options(KEY));

        await(() -> events("data_collection_enabled_event").size() == 1);
        JSONObject[] event = events("data_collection_enabled_event").get(0);
        // With no consent required, the status is "opt_in".
        assertEquals("opt_in", event[0].getString("data_collection_status"));
        JSONObject general = event[1];
        assertEquals(application.getPackageName(), general.getString("app_package_name"));
        assertEquals(KEY, general.getString("app_id"));
        assertEquals("4.1.1", general.getString("sdk_version"));
        assertTrue(general.getJSONArray("permissions").toString().contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(general.getBoolean("has_google_play_services"));
        assertEquals("female", general.getString("gender"));
        assertEquals(34, general.getInt("max_age"));
        assertTrue(general.has("gps_provider_enabled"));
    }

    /**
     * The activity tracker hands the lifecycle to its listeners on a pool of threads, so the pause
     * waits until the resume has opened the screen session.
     */
    void resumeAndPause() throws Exception
    {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // The activity tracker hands the lifecycle to listeners on other threads, so this poll
        // lets the resume open the screen session before the pause.
        await(() -> LocationFactory.getUserSessionStorage().getLastScreenSession() != null);
        // Pause then stop ends the screen session, after which a screen view event is expected.
        activity.pause();
        activity.stop();
    }

    @Test
    public void activitySessionsGoToTheAnalytics() throws Exception
    {
        // A 50 ms session update interval lets the 100 ms gap below end the first user session.
        locationServer.setConfig(KEY, "{\"session_update_interval\":50}");
        InLoco.init(application, options(KEY));
        await(() -> LocationFactory.getConfigurableModels().getConfig().getSessionUpdateInterval() == 50);

        resumeAndPause();
        await(() -> events("screen_view_event").size() == 1);
        JSONObject screen = events("screen_view_event").get(0)[0];
        assertEquals(Activity.class.getName(), screen.getString("screen_name"));
        assertTrue(screen.getLong("session_end_time") >= screen.getLong("session_start_time"));
        // The first session's id is kept to match the user_session_event that is sent only after
        // the next resume.
        final String first = LocationFactory.getUserSessionStorage().getLastUserSession().getSessionId();

        // Back after longer than the session update interval: the first user session is over.
        Thread.sleep(100);
        resumeAndPause();
        await(() -> events("user_session_event").size() == 1);
        assertEquals(first, events("user_session_event").get(0)[0].getString("session_id"));
        // The new user session must have a different id from the one just uploaded.
        assertNotEquals(first, LocationFactory.getUserSessionStorage().getLastUserSession().getSessionId());
    }

    @Test
    public void aWifiChangeReachesTheNextUpload() throws Exception
    {
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is on before the start, so the first status event reports true.
        wifi.setWifiEnabled(true);
        InLoco.init(application, options(KEY));
        await(() -> events("data_collection_enabled_event").size() == 1);
        assertTrue(events("data_collection_enabled_event").get(0)[1].getBoolean("wifi_enabled"));

        wifi.setWifiEnabled(false);
        // Turning Wi-Fi off and then producing a screen view checks that the next upload reads the
        // state again rather than keeping the value from the start.
        resumeAndPause();

        await(() -> events("screen_view_event").size() == 1);
        assertFalse(events("screen_view_event").get(0)[1].getBoolean("wifi_enabled"));
    }

    @Test
    public void withoutConsentOnlyTheOptOutEventsGoOut() throws Exception
    {
        InLocoOptions options = options(KEY);
        // Consent is required and never given, so the status sent is local_opt_out.
        options.setUserPrivacyConsentRequired(true);
        InLoco.init(application, options);
        await(() -> events("data_collection_disabled_event").size() == 1);
        assertEquals("local_opt_out", events("data_collection_disabled_event").get(0)[0].getString("data_collection_status"));

        resumeAndPause();
        // A fixed wait, then no screen view may have been sent, since without consent only the
        // status events go out.
        Thread.sleep(300);
        assertTrue(events("screen_view_event").isEmpty());
    }

    ShadowAlarmManager alarms()
    {
        return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theDailyAlarmStartsTheSdkAgain() throws Exception
    {
        InLoco.init(application, options(KEY));
        await(() -> server.getReceived(LocationServer.CONFIG_PATH).size() == 1);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Exactly one alarm is expected, repeating once a day.
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        // The intent action is compared as a literal string.
        assertEquals("com.nornera.android.location.MSY0AJP77I4S62CTELCR",
                shadowOf(scheduled.get(0).operation).getSavedIntent().getAction());

        // Firing the alarm's PendingIntent and idling the main looper should start the SDK again,
        // which shows up as a second config request.
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> server.getReceived(LocationServer.CONFIG_PATH).size() == 2);
    }

    @Test
    public void startingWithoutTrackingCancelsTheAlarm() throws Exception
    {
        InLoco.init(application, options(KEY));
        assertEquals(1, alarms().getScheduledAlarms().size());

        InLocoOptions options = options(KEY);
        options.setLocationTrackingEnabled(false);
        // A second init with the same key but tracking off.
        InLoco.init(application, options);

        // The earlier daily alarm must be cancelled by this start.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Its status event reaches this test's server, not a later test's.
        await(() -> !events("data_collection_disabled_event").isEmpty());
    }
}
