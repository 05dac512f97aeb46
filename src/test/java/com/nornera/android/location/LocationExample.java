/*
 * Runs one start as a host app would and prints the visit the local server received, or "no visit
 * received", without asserting anything. The Wi-Fi network, coordinates and four-minute rounds
 * match InLocoTest. Unlike InLocoTest, it neither resets the module flags nor connects to a
 * network, and the fix times come from the wall clock.
 */
package com.nornera.android.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.nornera.server.LocationServer;
import com.nornera.server.NorneraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/**
 * The location SDK's start, doing the host app's part: InLoco.init with a key, then two GPS fixes
 * four minutes apart at one place, with one Wi-Fi network in sight (and InLocoTest's geocoder as
 * the device's), and the visit that the server stand-in received printed.
 * Run: mvn -B test -Dtest=LocationExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InLocoTest.DeviceGeocoder.class)
public class LocationExample
{
    @Test
    public void startAndPrintTheVisit() throws Exception
    {
        NorneraServer server = NorneraServer.start();
        LocationServer locationServer = LocationServer.register(server);
        Application application = RuntimeEnvironment.getApplication();
        // Only INTERNET, Wi-Fi state and fine location are granted, the same set as
        // LocationServicesTest.
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);

        InLocoOptions options = new InLocoOptions();
        options.setLocationKey("example-key");
        InLoco.init(application, options);

        ScanResult network = new ScanResult();
        network.BSSID = "aa:bb:cc:00:00:01";
        network.SSID = "Cafe";
        network.level = -55;
        network.frequency = 2437;
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(network));

        long time = System.currentTimeMillis();
        // Each round first advances the main looper four minutes and then sends a fix; the fix
        // times are start + 0 and start + 240000 ms.
        for (int round = 0; round < 2; round++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-8.0631);
            fix.setLongitude(-34.8711);
            fix.setAccuracy(20);
            // The time base is the wall clock, so the printed visit's timestamps differ on each
            // run.
            fix.setTime(time + round * Duration.ofMinutes(4).toMillis());
            // Elapsed realtime comes from the shadow clock that idleFor has just advanced.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }

        long end = System.currentTimeMillis() + 10000;
        // The loop exits on the first visit or after 10 s without failing; the print below reports
        // either case.
        while (locationServer.getVisits().isEmpty() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        System.out.println(locationServer.getVisits().isEmpty() ? "no visit received"
                : "visit received: " + locationServer.getVisits().get(0).toString(2));
        server.stop();
    }
}
