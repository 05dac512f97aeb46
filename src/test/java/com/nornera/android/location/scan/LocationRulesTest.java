/*
 * Checks three groups of rules that location collection relies on, under Robolectric. The first is
 * how DataCollectionStatusController picks and resends an opt status. The second is how the
 * motion, geofence and activity evaluators turn inputs into levels 0 to 2. The third is how
 * SavedSensorStateSource detects Wi-Fi and provider changes and expiry. Each test builds its own
 * objects on the shared application, and the time-based checks advance the main looper's clock.
 */
package com.nornera.android.location.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.internal.ValueRange;
import com.nornera.android.location.InLocoOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The rules that the location services rest on: opt status, motion levels, sensor changes. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest
{
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * The saved JSON carries only the opt_out flag, so each controller built from these models
     * sees it set or cleared.
     */
    private ConfigurableModels models(boolean remoteOptOut)
    {
        LocationConfigLoader loader = new LocationConfigLoader(application);
        loader.save("{\"opt_out\":" + remoteOptOut + "}");
        return new ConfigurableModels(loader, new HashMap<>());
    }

    @Test
    public void optStatusFollowsItsPriorityAndIsSentAgainAfterSevenDays()
    {
        final List<String> sent = new ArrayList<>();
        CollectionStatusListener listener = event -> sent.add(event.getStatus());
        InLocoOptions options = new InLocoOptions();
        options.setUserPrivacyConsentRequired(true);
        options.setLocationTrackingEnabled(false);

        // With opt_out set, the first controller reports remote_opt_out. The second, with it
        // cleared, then steps down: consent required but not given gives local_opt_out, consent
        // given with tracking off gives location_disabled, and tracking on gives opt_in.
        new DataCollectionStatusController(application, listener, models(true)).updateOptStatus(options);
        DataCollectionStatusController controller = new DataCollectionStatusController(application, listener, models(false));
        controller.updateOptStatus(options);
        options.setPrivacyConsent(true);
        controller.updateOptStatus(options);
        options.setLocationTrackingEnabled(true);
        controller.updateOptStatus(options);
        assertEquals(Arrays.asList("remote_opt_out", "local_opt_out", "location_disabled", "opt_in"), sent);

        // The same status is sent again only once the saved one is seven days old.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(6));
        // After six days the list stays at four entries; the extra day makes it five, a repeated
        // opt_in.
        controller.updateOptStatus(options);
        assertEquals(4, sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        controller.updateOptStatus(options);
        assertEquals(5, sent.size());
    }

    @Test
    public void motionLevels()
    {
        LocationStatusEvaluator samples = new LocationStatusEvaluator(new MotionModel());
        // distance (m), duration (ms), speed (m/s), accuracy (m)
        assertEquals(2, samples.evaluate(new MotionSample(false, 1000, 60_000, 16, 20)));
        // Both samples with 80 m accuracy give 1, one moving 600 m over four minutes and one
        // nearly still. With 20 m accuracy, a 120 m move in a minute still gives 2, and a 10 m
        // drift over ten minutes gives 0.
        assertEquals(1, samples.evaluate(new MotionSample(false, 600, 240_000, 2.5f, 80)));
        assertEquals(1, samples.evaluate(new MotionSample(false, 10, 60_000, 0.2f, 80)));
        assertEquals(2, samples.evaluate(new MotionSample(false, 120, 60_000, 2, 20)));
        assertEquals(0, samples.evaluate(new MotionSample(false, 10, 600_000, 0.1f, 20)));
        // A sample built from an empty list of readings gives 0.
        assertEquals(0, samples.evaluate(MotionSample.from(Collections.emptyList())));

        // With ranges 2..5 and 1..1, detections with values 1 and 3 give 2 and a lone value 1
        // gives 1. A value of 6, outside both ranges, gives 0, and so does an empty list.
        GeofenceRankingEvaluator geofences = new GeofenceRankingEvaluator(new ValueRange(2, 5), new ValueRange(1, 1));
        assertEquals(2, geofences.classify(Arrays.asList(new Detection("a", 1), new Detection("b", 3))));
        assertEquals(1, geofences.classify(Collections.singletonList(new Detection("a", 1))));
        assertEquals(0, geofences.classify(Collections.singletonList(new Detection("a", 6))));
        assertEquals(0, geofences.classify(Collections.<Detection>emptyList()));

        // With threshold 75, type 0 at 75 gives 2 while type 1 at 74 gives 0. Type 7 gives 0 even
        // at 90.
        LocationQualityEvaluator activity = new LocationQualityEvaluator(75);
        assertEquals(2, activity.evaluate(new DetectedActivity(0, 75)));
        assertEquals(0, activity.evaluate(new DetectedActivity(1, 74)));
        assertEquals(0, activity.evaluate(new DetectedActivity(7, 90)));
    }

    @Test
    public void sensorChangesAndExpiry()
    {
        AppContext.init(application);
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        LocationManager location = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        wifi.setWifiEnabled(true);
        // GPS off and network on: a saved state that mixed the two would always look changed.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The first hasStateChanged is true because nothing has been read yet. Reading
        // getWifiState and getLocationState records the live state, so the next check is false.
        // Turning Wi-Fi off flags a change again until getWifiState is read.
        SensorStateSource sensors = new SavedSensorStateSource(application);

        assertTrue(sensors.hasStateChanged());
        assertTrue(sensors.getWifiState().isWifiEnabled());
        assertFalse(sensors.getLocationState().isGpsEnabled());
        assertFalse(sensors.hasStateChanged());
        assertFalse(sensors.isExpired(60_000));

        wifi.setWifiEnabled(false);
        assertTrue(sensors.hasStateChanged());
        sensors.getWifiState();
        assertFalse(sensors.hasStateChanged());

        // Two minutes exceeds the 60 000 ms limit passed to isExpired, which did not hold just
        // after the first reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(sensors.isExpired(60_000));
    }
}
