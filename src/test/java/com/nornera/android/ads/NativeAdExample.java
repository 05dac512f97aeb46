/*
 * Runs the ads SDK end to end, as a host app would. It starts a local server and registers it as
 * the ad server, builds an activity, creates a native ad manager with a binder naming the layout
 * and its three text views, and loads an ad. The listener prints either the bound texts or the
 * error, then sets done. The test pumps the main looper until done is set or ten seconds pass. It
 * makes no assertions, so it passes whether or not an ad arrives.
 */
package com.nornera.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrora.iloveelvispresley.R;
import com.nornera.android.ads.nativeads.NativeViewBinder;
import com.nornera.server.AdServer;
import com.nornera.server.NorneraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ads SDK's start, doing the host app's part: create the manager, load a native ad from the ad
 * server stand-in, and print the ad's fields as its view shows them.
 * Run: mvn -B test -Dtest=NativeAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdExample
{
    /**
     * Set by either listener callback. The polling loop reads it after each idle() of the main
     * looper.
     */
    private boolean done;

    @Test
    public void loadAndPrint() throws Exception
    {
        NorneraServer server = NorneraServer.start();
        AdServer.register(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The binder ties the layout to the ids of its title, text and call-to-action views. The
        // ready callback reads the views back by those same ids.
        NativeViewBinder binder = new NativeViewBinder(R.layout.native_ad,
                R.id.native_ad_title, R.id.native_ad_text, R.id.native_ad_call_to_action);
        // Only the ready and error callbacks end the wait. Leaving the application does nothing
        // here.
        AdManager manager = AdManagerFactory.createNativeAdManager(binder, AdType.NATIVE, new AdManagerListener()
        {
            @Override
            public void onAdViewReady(AdManager adManager)
            {
                View view = adManager.getAdView();
                System.out.println("title: " + ((TextView) view.findViewById(R.id.native_ad_title)).getText());
                System.out.println("text: " + ((TextView) view.findViewById(R.id.native_ad_text)).getText());
                System.out.println("call to action: " + ((TextView) view.findViewById(R.id.native_ad_call_to_action)).getText());
                done = true;
            }

            @Override
            public void onAdError(AdManager adManager, AdError error)
            {
                System.out.println("ad error: " + error);
                done = true;
            }

            @Override
            public void onAdLeftApplication(AdManager adManager)
            {
            }
        });
        manager.setAdUnitId("example-unit");
        manager.loadAd(activity);

        // Polls every 20 ms and idles the main looper so queued callbacks run on this thread.
        // After 10000 ms it gives up without failing and still stops the server.
        long end = System.currentTimeMillis() + 10000;
        while (!done && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }
}
