/*
 * Defines the location SDK's seven startup modules and the dependency order they run in. The main
 * module sets up context, logging, the stored key, configuration and LocationFactory. The others
 * then refresh configurable models, upload errors, start analytics, start tracking and geofencing,
 * and finally mark the core SDK modules ready. Every module except the Sdk module is enabled only
 * while the Sdk module is. Several failure paths abort the Sdk module, which therefore disables
 * all the others.
 */
package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.CoreSdk;
import com.nornera.android.core.Module;
import com.nornera.android.core.private_.transfer.ActivityTracker;
import com.nornera.android.core.internal.SdkConfiguration;
import com.nornera.android.core.internal.SdkVersionRegistry;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.InLoco;
import com.nornera.android.location.InLocoOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationModules
{

    private static final String TAG = Logger.createTag(LocationModules.class);
    public static final LocationModule mainModule;
    public static final LocationModule configurableModelsModule;
    public static final LocationModule errorUploadModule;
    public static final LocationModule analyticsModule;
    public static final LocationModule locationModule;
    public static final LocationModule sdkModule;
    public static final LocationModule geofencingModule;
    public static final List<LocationModule> modules;

    /**
     * Each builder receives modules that are already built, so the order matters, and the Sdk
     * module comes last because it depends on the six others. The anonymous subclasses read
     * sdkModule as a static field only when they run, after this block has assigned it.
     */
    static
    {

        mainModule = buildMainModule();
        configurableModelsModule = buildConfigurableModelsModule(mainModule);
        errorUploadModule = buildErrorUploadModule(mainModule, configurableModelsModule);
        analyticsModule = buildAnalyticsModule(mainModule, configurableModelsModule);
        locationModule = buildLocationModule(mainModule, configurableModelsModule, errorUploadModule,
                analyticsModule);
        geofencingModule = buildGeofencingModule(mainModule, locationModule, errorUploadModule);
        sdkModule = buildSdkModule(mainModule, configurableModelsModule, errorUploadModule, analyticsModule,
                locationModule, geofencingModule);

        // The list keeps the dependency order, with the Sdk module last.
        modules = new ArrayList<LocationModule>(Arrays.asList(mainModule, configurableModelsModule,
                errorUploadModule, analyticsModule, locationModule, geofencingModule, sdkModule));
    }

    private static LocationModule buildMainModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Main", dependencies)
        {
            @Override
            protected void onInitialize(Context context, Object parameters)
            {
                // The cast depends on LocationModule.execute, which supplies InLocoOptions.
                initialize(context, (InLocoOptions) parameters);
            }

            protected void initialize(Context context, InLocoOptions parameters)
            {
                // AppContext is initialized first because later steps read it back through
                // AppContext.getContext().
                AppContext.init(context);

                // Logging is configured before the first DevLogger call below.
                CoreSdk.setLogEnabled(parameters.isLogEnabled());

                DevLogger.i(context, "Example SDK 4.1.1 is running");

                if (parameters.isUserPrivacyConsentRequired() && !InLoco.hasGivenPrivacyConsent(context))
                {
                    DevLogger.i(context, "Running with limitations because user privacy consent is required but no " +
                            "consent has been given yet");
                }

                // The key is saved before the checks and before LocationFactory.init, so later
                // reads through LocationKeyStore.load see it.
                LocationKeyStore.save(context, parameters.getLocationKey());

                SdkVersionRegistry.register(context, 40101);

                LocationDependencyChecks.checkManifest(context);
                LocationDependencyChecks.checkLibraryDependencies();
                LocationSdkConfig config = new LocationConfigLoader(context).load();

                SdkConfiguration configuration = new SdkConfiguration.Builder()
                        .context(context)
                        .serviceConfig(config.getServiceConfig())
                        .defaultParams(createInitParams(parameters))
                        .environment(LocationEnvironment.get())
                        .privacyConsent(parameters.hasGivenPrivacyConsent())
                        .build();

                // LocationFactory must be initialized before any getter below and before the other
                // modules run, because they all obtain their objects from it.
                LocationFactory.init(new LocationDependencies(context, parameters, configuration));

                // When tracking is enabled, background tracking and the daily alarm start. When it
                // is disabled, the alarm is cancelled, so an alarm scheduled in an earlier process
                // does not keep firing.
                if (parameters.isLocationTrackingEnabled())
                {
                    LocationFactory.getBackgroundTracking().start();
                    LocationFactory.getLocationAlarmScheduler().schedule();
                }
                else
                {
                    LocationFactory.getLocationAlarmScheduler().cancel();
                }

                // Runs after setup, so an invalid key still leaves LocationFactory initialized.
                // Aborting the Sdk module then makes every other location module report disabled
                // through isEnabled.
                if (!LocationDependencyChecks.isClientIdValid(AppContext.getContext()))
                {
                    DevLogger.e("Error: InLoco.init called without any id or secret");
                    sdkModule.abort();
                    CoreSdk.Modules.sdk.abort();
                }
            }

            protected void registerCrashHandler(final Context context, InLocoOptions parameters)
            {
                // Registered from onExecute. Uncaught exceptions that reach this handler go to
                // onError, which aborts both SDK modules.
                ActivityTracker.getInstance().register(context, new Thread.UncaughtExceptionHandler()
                {
                    @Override
                    public void uncaughtException(Thread t, Throwable e)
                    {
                        onError(e);
                    }
                });
            }

            @Override
            protected void onError(Throwable exception)
            {
                // On top of the shared reporting in LocationModule.onError, a failure in the main
                // module aborts the location Sdk module and the core SDK module.
                super.onError(exception);
                sdkModule.abort();
                CoreSdk.Modules.sdk.abort();
            }

            @Override
            protected void onExecute(Context context, Object parameters)
            {
                registerCrashHandler(context, (InLocoOptions) parameters);
            }
        };
    }

    private static LocationModule buildConfigurableModelsModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Configurable Models", dependencies)
        {
            @Override
            protected void onExecute(Context context, Object parameters)
            {
                run(context, (InLocoOptions) parameters);
            }

            protected void run(Context context, InLocoOptions parameters)
            {
                LocationFactory.getConfigurableModels().refresh(null);
            }
        };
    }

    private static LocationModule buildErrorUploadModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Error Upload", dependencies)
        {
            @Override
            protected void onExecute(Context context, Object parameters)
            {
                run(context, (InLocoOptions) parameters);
            }

            protected void run(Context context, InLocoOptions parameters)
            {
                CoreSdk.Modules.errorUpload.markReady();
                LocationFactory.getErrorReporter().upload();
            }
        };
    }

    private static LocationModule buildAnalyticsModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Analytics", dependencies)
        {
            @Override
            protected void onExecute(Context context, Object parameters)
            {
                run(context, (InLocoOptions) parameters);
            }

            protected void run(Context context, InLocoOptions parameters)
            {
                LocationFactory.getAnalyticsManager().start();
                // Exceptions on the analytics scheduler thread are reported under this module's
                // tag against analyticsModule.
                LocationFactory.getAnalyticsScheduler().start(new Thread.UncaughtExceptionHandler()
                {
                    @Override
                    public void uncaughtException(Thread t, Throwable e)
                    {
                        LocationFactory.getErrorReporter().report(getTag(), e, LocationModules.analyticsModule);
                    }
                });
                LocationFactory.getAnalyticsReporter().start();
                // Records the opt status from these options. The controller notifies its listener
                // only when the status differs from the stored one or the stored one has expired.
                LocationFactory.getDataCollectionStatusController().updateOptStatus(parameters);
            }
        };
    }

    private static LocationModule buildLocationModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Location", dependencies)
        {
            @Override
            protected void onExecute(Context context, Object parameters)
            {
                run(context, (InLocoOptions) parameters);
            }

            protected void run(Context context, InLocoOptions parameters)
            {
                // Without tracking enabled, this module does nothing.
                if (parameters.isLocationTrackingEnabled())
                {
                    LocationFactory.getLocationTracker().start();
                    // onStart subscribes the component to detection and motion updates.
                    LocationFactory.getLocationComponent().onStart();
                }
            }
        };
    }

    private static LocationModule buildGeofencingModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Geofencing", dependencies)
        {
            @Override
            protected void onExecute(Context context, Object parameters)
            {
                run(context, (InLocoOptions) parameters);
            }

            protected void run(Context context, InLocoOptions parameters)
            {
                // Geofencing starts only when the stored key passes client-id validation and
                // tracking is enabled.
                if (Validator.clientId(LocationKeyStore.load(AppContext.getContext())))
                {
                    if (parameters.isLocationTrackingEnabled())
                    {
                        LocationFactory.getGeofencing().start();
                    }
                }
            }
        };
    }

    private static LocationModule buildSdkModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Sdk", dependencies)
        {
            @Override
            protected void onExecute(Context context, Object parameters)
            {
                run(context, (InLocoOptions) parameters);
            }

            protected void run(Context context, InLocoOptions parameters)
            {
                // These core modules are marked ready here because this module runs after every
                // other location module.
                CoreSdk.Modules.configurableModels.markReady();
                CoreSdk.Modules.analytics.markReady();

                if (parameters.isLocationTrackingEnabled())
                {
                    LocationFactory.getLocationTracker().requestUpdates();
                }
                else
                {
                    DevLogger.i(context, "In order to have location updates, enable Background Location Tracking");
                }
                // The core SDK is marked ready last, after location updates have been requested or
                // the hint has been logged.
                CoreSdk.Modules.sdk.markReady();
            }
        };
    }

    private static Map<String, Serializable> createInitParams(InLocoOptions options)
    {
        // For example, a key "k" with development off gives app_id and location_app_id both set to
        // "k", plus dev false. A null key leaves only dev.
        Map<String, Serializable> params = new HashMap<String, Serializable>();

        String locationKey = options.getLocationKey();

        if (locationKey != null)
        {
            params.put("app_id", locationKey);
            params.put("location_app_id", locationKey);
        }

        params.put("dev", options.isDevelopmentEnvironment());

        return params;
    }

    /**
     * Base for every location module. It supplies InLocoOptions as parameters, ties enablement to
     * the Sdk module and reports errors through LocationFactory's error reporter.
     */
    public static class LocationModule extends Module<InLocoOptions> implements Thread.UncaughtExceptionHandler
    {
        public LocationModule(String name, LocationModule... dependencies)
        {
            super(name, dependencies);
        }

        public void execute(Context context)
        {
            // Parameters come from InLocoOptions.getInstance, so the casts in the subclasses hold
            // when a module is started through this method.
            super.execute(context, InLocoOptions.getInstance(context));
        }

        // Every module other than the Sdk module also needs the Sdk module to be enabled
        @Override
        public boolean isEnabled()
        {
            // The Sdk module checks only itself, because testing sdkModule.isEnabled here would
            // call this method on itself without end.
            if (equals(sdkModule))
            {
                return super.isEnabled();
            }
            else
            {
                return super.isEnabled() && sdkModule.isEnabled();
            }
        }

        @Override
        protected void onError(Throwable exception)
        {
            super.onError(exception);

            // Errors are reported against sdkModule, whichever module failed.
            LocationFactory.getErrorReporter().report(TAG, exception, sdkModule);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex)
        {
            // Unlike onError, uncaught thread exceptions are reported against this module and
            // under its own tag.
            LocationFactory.getErrorReporter().report(getTag(), ex, this);
        }
    }
}
