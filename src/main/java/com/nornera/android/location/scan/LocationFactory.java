package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.internal.Clock;
import com.nornera.android.core.internal.SdkConfiguration;
import com.nornera.android.core.private_.transfer.ErrorParser;
import com.nornera.android.core.private_.transfer.RecordRequestor;
import com.nornera.android.core.private_.transfer.Requestor;

/**
 * Holds every service of the location SDK, built by init from the start's dependencies. Before
 * init the error reporter and the clock already work; the other getters give null.
 */
public final class LocationFactory
{
    private static final LocationErrorReporter errorReporter = new LocationErrorReporter();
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
        locationTracker = new LocationTracker(context, new VisitStateStore(context), new GpsAddressFactory());
        geofencing = new Geofencing(configuration.getDefaultParams());
        analyticsManager = new AnalyticsManager(configurableModels.getConfig().getLocationAnalyticsConfig());
        analyticsScheduler = new AnalyticsScheduler();
        analyticsReporter = new AnalyticsReporter();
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
}
