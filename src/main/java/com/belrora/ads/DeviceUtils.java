package com.belrora.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtils {

    static boolean isLargeScreen(Context context) {
        // Both LARGE and XLARGE size classes count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    static boolean hasEnoughMemory(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        // Without an ActivityManager, lowMemory keeps its default false, so the result is true.
        if (actManager != null) {
            actManager.getMemoryInfo(memInfo);
        }

        return !memInfo.lowMemory;
    }

    public static boolean isProblematicDevice(Context context) {
        boolean disableAds = false;

        // Only on API 24 and 25 do the listed device codenames turn ads off.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {

            disableAds = disableAds || Build.DEVICE.equals("on5xelte") || Build.DEVICE.equals("j5y17lte");

            disableAds = disableAds || Build.DEVICE.equals("j7velte") || Build.DEVICE.equals("j7xelte") || Build.DEVICE.equals("j7y17lte") || Build.DEVICE.equals("on7xelte");


        }
        return disableAds;
    }
}
