package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrora.ads.AdManager;
import com.belrora.ads.BannerAd;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.util.MainApplication;
import com.belrora.euseilibrary.util.MyCallbacks;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.ShadowMyCallbacks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Rewarded video (Fyber stand-in), interstitial and banner (MoPub stand-ins), as the
 * engine's calls reach them through MyCallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<AppActivity> controller;
    private AppActivity game;
    private IconDatabase db;

    @Before
    public void startTheGame() {
        MyCallbacks.instance = null;
        MyCallbacks.context = null;
        controller = TestGame.start();
        game = controller.get();
        db = ((MainApplication) RuntimeEnvironment.getApplication()).getGame();
        ShadowMyCallbacks.received.clear();
    }

    private static List<String> moPubLog() {
        return ShadowLog.getLogsForTag("MoPub").stream().map(log -> log.msg).filter(msg -> !msg.startsWith("on"))
                .collect(Collectors.toList());
    }

    private void rewardedVideoReady() {
        TestGame.idleUntil(com.fyber.Fyber::isStarted);
        MyCallbacks.checkForRewardedVideo();
        assertEquals("callbackHasRewardedVideo()", ShadowMyCallbacks.received.get(0));
        // The launcher's start of the game is on the same record: only the video is to follow.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
        }
    }

    @Test
    public void rewardedVideoClosedAdds5CreditsAndResetsThePlayScene() {
        rewardedVideoReady();
        MyCallbacks.playRewardedVideo();
        ShadowActivity.IntentForResult video = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(AdManager.requestCode, video.requestCode);

        shadowOf(game).receiveResult(video.intent, Activity.RESULT_OK, null);
        assertEquals(Integer.valueOf(35), db.getUser().getCredits());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestGame.idleUntil(() -> ShadowMyCallbacks.received.contains("callbackResetPlayScene()"));
    }

    @Test
    public void aSkippedRewardedVideoIsNotPlayed() {
        rewardedVideoReady();
        MyCallbacks.skipRewardedVideo();
        MyCallbacks.playRewardedVideo();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(Integer.valueOf(30), db.getUser().getCredits());
    }

    @Test
    public void theInterstitialLoadsOnTheFirstPassKeepsOnTheSecondAndShowsOnTheThird() {
        int icon = db.getIconForPage(1).getId();
        MyCallbacks.skipIcon(icon, 1, 1);
        TestGame.idleUntil(() -> moPubLog().contains("interstitial loaded placeholder-interstitial-phone"));
        MyCallbacks.skipIcon(icon, 1, 1);
        assertEquals(1, moPubLog().size());
        MyCallbacks.skipIcon(icon, 1, 1);
        assertEquals("interstitial shown placeholder-interstitial-phone", moPubLog().get(1));
        assertEquals(2, moPubLog().size());
    }

    @Test
    public void onLowMemoryNoAdIsRequested() {
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);

        TestGame.idleUntil(com.fyber.Fyber::isStarted);
        MyCallbacks.checkForRewardedVideo();
        for (int pass = 0; pass < 3; pass++) {
            game.tryToShowInterstitial();
        }
        assertTrue(ShadowMyCallbacks.received.isEmpty());
        assertTrue(moPubLog().isEmpty());
    }

    @Test
    public void theBannerShowsAtTheBottomHidesOnLowMemoryAndGoesWithTheActivity() {
        MyCallbacks.showBanner();
        ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        View banner = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(banner instanceof BannerAd);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("banner loaded placeholder-banner-phone", moPubLog().get(0));

        MyCallbacks.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        MyCallbacks.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(View.GONE, banner.getVisibility());

        controller.pause().stop().destroy();
        assertEquals("banner destroyed placeholder-banner-phone", moPubLog().get(1));
        assertFalse(moPubLog().size() > 2);
    }
}
