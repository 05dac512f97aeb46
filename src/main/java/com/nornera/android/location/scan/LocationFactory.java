package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.internal.Clock;
import com.nornera.android.core.internal.SdkConfiguration;
import com.nornera.android.core.private_.transfer.ActivityTracker;
import com.nornera.android.core.private_.transfer.ErrorParser;
import com.nornera.android.core.private_.transfer.RecordRequestor;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.private_.transfer.Requestor;
import com.nornera.android.core.internal.AlarmScheduler;
import com.nornera.android.core.util.AppInfoProvider;
import com.nornera.android.location.ComponentListener;
import com.nornera.android.location.LocationError;
import com.nornera.android.location.MessageBus;

/**
 * Holds every service of the location SDK, built by init from the start's dependencies. Before
 * init the error reporter and the clock already work; the other getters give null.
 */
public final class LocationFactory
{
    private static final LocationErrorReporter errorReporter = new LocationErrorReporter();
    private static final UserSessionTracker userSessionTracker = new UserSessionTracker();
    private static final Clock clock = new Clock()
    {
        @Override
        public long now()
        {
            return System.currentTimeMillis();
        }
    };

    private static volatile LocationDependencies dependencies;
    private static volatile Requestor<byte[]> requestor;
    private static volatile ConfigurableModels configurableModels;
    private static volatile BackgroundTracking backgroundTracking;
    private static volatile LocationTracker locationTracker;
    private static volatile Geofencing geofencing;
    private static volatile AnalyticsManager analyticsManager;
    private static volatile AnalyticsScheduler analyticsScheduler;
    private static volatile AnalyticsReporter analyticsReporter;
    private static volatile MessageBus messageBus;
    private static volatile LocationComponent locationComponent;
    private static volatile DataCollectionStatusController dataCollectionStatusController;
    private static volatile UserProfileFactory userProfileFactory;
    private static volatile SensorStateSource sensorStateSource;
    private static volatile PeriodicTask locationAlarmScheduler;
    private static volatile UserSessionStorage userSessionStorage;

    private LocationFactory()
    {
    }

    public static synchronized void init(LocationDependencies locationDependencies)
    {
        Context context = locationDependencies.getContext();
        SdkConfiguration configuration = locationDependencies.getConfiguration();
        dependencies = locationDependencies;
        requestor = new RecordRequestor.RequestorBuilder().setContext(context).setErrorParser(new ErrorParser()).build();
        configurableModels = new ConfigurableModels(new LocationConfigLoader(context), configuration.getDefaultParams());
        errorReporter.setContext(context);
        backgroundTracking = new BackgroundTracking(context);
        if (locationTracker != null)
        {
            locationTracker.stop();
        }
        locationTracker = new LocationTracker(context, new VisitStateStore(context), new GpsAddressFactory());
        geofencing = new Geofencing(configuration.getDefaultParams());
        if (analyticsManager != null)
        {
            analyticsManager.setEnabled(false);
        }
        ReloadPolicy consent = new ReloadPolicy();
        consent.setAllowed(configuration.hasPrivacyConsent());
        analyticsManager = new AnalyticsManager(context, configurableModels.getConfig().getLocationAnalyticsConfig(), consent);
        // One analytics thread for the process: a new start (the daily alarm's, a boot's) keeps it.
        if (analyticsScheduler == null)
        {
            analyticsScheduler = new AnalyticsScheduler();
        }
        analyticsReporter = new AnalyticsReporter(analyticsManager);
        userProfileFactory = new UserProfileFactory.UserProfileFactoryBuilder()
                .withContext(context)
                .withProfileName("LocationProfile")
                .withAppInfoProvider(new AppInfoProvider(locationDependencies.getOptions().getLocationKey()))
                .withReloadPolicy(consent)
                .build();
        sensorStateSource = new SavedSensorStateSource(context);
        dataCollectionStatusController = new DataCollectionStatusController(context, new CollectionStatusListener()
        {
            @Override
            public void onStatusChanged(DataCollectionEvent event)
            {
                analyticsManager.track("opt_in".equals(event.getStatus()) ? "data_collection_enabled_event"
                        : "data_collection_disabled_event", new CollectionStatusRecord(event).toMap());
            }
        }, configurableModels);
        locationAlarmScheduler = new LocationAlarmScheduler(context, new AlarmScheduler(context));
        userSessionStorage = new UserSessionStorage(context);
        ActivityTracker.getInstance().removeListener(userSessionTracker);
        ActivityTracker.getInstance().addListener(userSessionTracker);
        messageBus = new MessageBus();
        // Activity recognition comes from Google Play services, which the SDK does without: a
        // request for the current activity is answered with an error, and the component falls
        // back to geofences and motion.
        messageBus.subscribe(LocationWrapper.class, new ComponentListener<LocationWrapper>(null)
        {
            @Override
            public void onMessage(LocationWrapper request)
            {
                request.getCallback().onError(new LocationError("Activity recognition needs Google Play services"));
            }
        });
        if (locationComponent != null)
        {
            locationComponent.onStop();
        }
        locationComponent = new LocationComponent(context, messageBus);
    }

    public static SdkConfiguration getSdkConfiguration()
    {
        return dependencies != null ? dependencies.getConfiguration() : null;
    }

    public static Requestor<byte[]> getRequestor()
    {
        return requestor;
    }

    public static LocationErrorReporter getErrorReporter()
    {
        return errorReporter;
    }

    public static Clock getClock()
    {
        return clock;
    }

    public static ConfigurableModels getConfigurableModels()
    {
        return configurableModels;
    }

    public static BackgroundTracking getBackgroundTracking()
    {
        return backgroundTracking;
    }

    public static LocationTracker getLocationTracker()
    {
        return locationTracker;
    }

    public static Geofencing getGeofencing()
    {
        return geofencing;
    }

    public static AnalyticsManager getAnalyticsManager()
    {
        return analyticsManager;
    }

    public static AnalyticsScheduler getAnalyticsScheduler()
    {
        return analyticsScheduler;
    }

    public static AnalyticsReporter getAnalyticsReporter()
    {
        return analyticsReporter;
    }

    public static MessageBus getMessageBus()
    {
        return messageBus;
    }

    public static LocationComponent getLocationComponent()
    {
        return locationComponent;
    }

    public static DataCollectionStatusController getDataCollectionStatusController()
    {
        return dataCollectionStatusController;
    }

    public static UserProfileFactory getUserProfileFactory()
    {
        return userProfileFactory;
    }

    public static SensorStateSource getSensorStateSource()
    {
        return sensorStateSource;
    }

    public static PeriodicTask getLocationAlarmScheduler()
    {
        return locationAlarmScheduler;
    }

    public static UserSessionStorage getUserSessionStorage()
    {
        return userSessionStorage;
    }
}
