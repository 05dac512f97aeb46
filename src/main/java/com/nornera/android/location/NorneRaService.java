package com.nornera.android.location;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nornera.android.core.internal.SdkConfiguration;
import com.nornera.android.location.scan.LocationFactory;
import com.nornera.android.location.scan.ServiceConfig;

/**
 * Keeps the app's process alive while the SDK tracks in the background. Each start extends its
 * life by the configured idle lifespan; it stops itself once that passes without a new start.
 */
public class NorneRaService extends Service
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable stop = new Runnable()
    {
        @Override
        public void run()
        {
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        SdkConfiguration configuration = LocationFactory.getSdkConfiguration();
        ServiceConfig config = configuration != null && configuration.getServiceConfig() != null
                ? configuration.getServiceConfig() : new ServiceConfig();
        handler.removeCallbacks(stop);
        handler.postDelayed(stop, config.getIdleServiceLifespan());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacks(stop);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
