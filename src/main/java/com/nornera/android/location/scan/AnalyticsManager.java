package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.DataConfig;
import com.nornera.android.core.private_.transfer.DataController;
import com.nornera.android.core.private_.transfer.FileStorage;
import com.nornera.android.core.private_.transfer.FileSystemAdapter;
import com.nornera.android.core.private_.transfer.JsonProcessor;
import com.nornera.android.core.private_.transfer.Processor;
import com.nornera.android.core.private_.transfer.Record;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.profile.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The location analytics: its upload settings come from the configuration's analytics DataConfig,
 * and it collects only once started. Each upload carries, as its general data, the device and app
 * profile, the Play services status, the user's saved birth info and the sensors' state, read
 * again whenever that state changed or is older than an upload cycle. Without the user's consent,
 * or with the server's opt-out, only the configuration's opt-out events go out. AnalyticsReporter
 * switches the upload cycle on.
 */
public class AnalyticsManager
{
    private final Context context;
    private final DataConfig config;
    private final ReloadPolicy consent;
    private final JsonProcessor processor = new JsonProcessor();
    private volatile DataController controller;

    AnalyticsManager(Context context, DataConfig config, ReloadPolicy consent)
    {
        this.context = context;
        this.config = config;
        this.consent = consent;
    }

    public synchronized void start()
    {
        if (controller == null)
        {
            controller = buildController(context, config, processor, LocationModules.analyticsModule);
            addProfile();
        }
    }

    /**
     * Switches the upload cycle of the started controller on or off; a new start of the SDK
     * switches off the manager of the previous one.
     */
    synchronized void setEnabled(boolean enabled)
    {
        if (controller != null)
        {
            controller.setEnabled(enabled);
        }
    }

    /**
     * Sends the event from the analytics scheduler's thread, at once (kept for the next cycle when
     * that fails); before start, or before the scheduler runs, it is dropped.
     */
    public void track(final String event, final Map<String, Serializable> properties)
    {
        final DataController current = controller;
        ScheduledExecutorService executor = LocationFactory.getAnalyticsScheduler().getExecutor();
        if (current == null || executor == null)
        {
            return;
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                boolean optedOut = !consent.isAllowed() || LocationFactory.getConfigurableModels().isRemoteOptOut();
                if (optedOut && !config.getOptOutEvents().contains(event))
                {
                    return;
                }
                SensorStateSource sensors = LocationFactory.getSensorStateSource();
                if (sensors.hasStateChanged() || sensors.isExpired(config.getCycleInterval()))
                {
                    addSensorsState(sensors);
                }
                HashMap<String, Serializable> data = new HashMap<>(properties);
                long now = LocationFactory.getClock().now();
                data.put("event_type", event);
                data.put("ts", now);
                current.uploadRecord(new Record(now, data, event), optedOut);
            }
        });
    }

    /**
     * A DataController on the config, storing its records in files under the config's database
     * name; failures of its tasks go to the module.
     */
    static DataController buildController(Context context, DataConfig config, Processor processor,
            Thread.UncaughtExceptionHandler module)
    {
        FileStorage storage = new FileStorage.Builder()
                .setName(config.getDatabaseName())
                .setVersion(config.getDatabaseVersion())
                .setSecret(config.isEncryptionEnabled() ? config.getSecret() : null)
                .setAdapter(new FileSystemAdapter(context, config.getStorageDirectory(), null,
                        config.getMaxStorageSize(), module))
                .build();
        return new DataController.DataControllerBuilder()
                .setContext(context)
                .setConfig(config)
                .setStorage(storage)
                .setProcessor(processor)
                .setRequestor(LocationFactory.getRequestor())
                .setExceptionHandler(module)
                .build();
    }

    private void addProfile()
    {
        UserProfileFactory profiles = LocationFactory.getUserProfileFactory();
        processor.addGeneralData(ProfilePayload.toMap(profiles.buildProfile()));
        processor.addGeneralData(PlayServicesStatusPayload.fromStatus(profiles.collectDeviceStatus()));
        try
        {
            UserProfile saved = profiles.loadSavedProfile();
            if (saved != null)
            {
                JSONObject birth = UserBirthInfoPayload.toJson(saved);
                Map<String, Serializable> map = new HashMap<>();
                for (Iterator<String> keys = birth.keys(); keys.hasNext(); )
                {
                    String key = keys.next();
                    map.put(key, (Serializable) birth.get(key));
                }
                processor.addGeneralData(map);
            }
        }
        catch (ChainedException | JSONException e)
        {
            LocationFactory.getErrorReporter().report(LocationModules.analyticsModule.getTag(), e,
                    LocationModules.analyticsModule);
        }
        addSensorsState(LocationFactory.getSensorStateSource());
    }

    private void addSensorsState(SensorStateSource sensors)
    {
        processor.addGeneralData(WifiStatePayload.toMap(sensors.getWifiState()));
        processor.addGeneralData(LocationStatePayload.toMap(sensors.getLocationState()));
    }
}
