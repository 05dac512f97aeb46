package com.nornera.android.ads.private_;

import android.content.Context;
import android.graphics.PointF;

import com.nornera.android.ads.core.AdsCore;
import com.nornera.android.ads.core.SessionInfo;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.profile.ProfileProvider;
import com.nornera.android.ads.rewarded.Reward;
import com.nornera.android.ads.video.VideoEvent;
import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.profile.Device;
import com.nornera.android.core.profile.DeviceProfile;
import com.nornera.android.core.private_.transfer.AdSize;
import com.nornera.android.core.private_.transfer.DataConfig;
import com.nornera.android.core.private_.transfer.DataController;
import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.DateUtils;
import com.nornera.android.core.private_.transfer.ErrorCallback;
import com.nornera.android.core.private_.transfer.ErrorParser;
import com.nornera.android.core.private_.transfer.ErrorReporter;
import com.nornera.android.core.private_.transfer.FileStorage;
import com.nornera.android.core.private_.transfer.FileSystemAdapter;
import com.nornera.android.core.private_.transfer.Internal;
import com.nornera.android.core.private_.transfer.JsonProcessor;
import com.nornera.android.core.private_.transfer.NetworkError;
import com.nornera.android.core.private_.transfer.Processor;
import com.nornera.android.core.private_.transfer.Record;
import com.nornera.android.core.private_.transfer.RecordRequestor;
import com.nornera.android.core.private_.transfer.ReloadListener;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.private_.transfer.RequestLogMapper;
import com.nornera.android.core.private_.transfer.RequestSigner;
import com.nornera.android.core.private_.transfer.Schedulers;
import com.nornera.android.core.private_.transfer.SecretProvider;
import com.nornera.android.core.private_.transfer.StorageStats;
import com.nornera.android.core.private_.transfer.StorageStatsMapper;
import com.nornera.android.core.private_.transfer.Task;
import com.nornera.android.core.private_.transfer.TaskManager;
import com.nornera.android.core.private_.transfer.TimeProvider;
import com.nornera.android.core.util.AppInfoProvider;
import com.nornera.android.core.util.IdUtils;
import com.nornera.android.core.util.RepeatingTask;
import com.nornera.android.core.util.Validator;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * <p/>
 * Implementation of {@link AdEventTracker} that sends advertisement-related events to the analytics backend.
 */
public class AnalyticsAdEventTracker implements AdEventTracker, ErrorReporter, Thread.UncaughtExceptionHandler
{
    private static final String logTag = Logger.createTag(AdEventTracker.class);

    // Date formatters to be used in all date string formatting
    private static final DateFormat isoDateFormat;

    private static final DateFormat isoDateFormatSecondary;

    /**
     * Both formatters use the same UTC pattern and are passed together to DateUtils.formatDate.
     * With this pattern, timestamp 0 renders as "1970-01-01T00:00:00.000Z".
     */
    static
    {
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoDateFormatSecondary = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        isoDateFormatSecondary.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private RequestSigner requestSigner;

    private ReloadPolicy adIdPolicy;

    @Internal
    private static final ErrorParser errorParser = new ErrorParser();

    /**
     * Registered once per class load, so every instance's requestor parses errors with the
     * advertisement handler included.
     */
    static
    {
        errorParser.addHandler(AdvertisementException.ERROR_HANDLER);
    }

    private AdConfig adConfig;

    /**
     * Provides event timestamps and the time zone id.
     */
    private TimeProvider clock;

    private ProfileProvider profileProvider;

    /**
     * Used to report errors on code execution
     */
    private Logger logger;

    /**
     * Built in the constructor before initNetworking, which hands it to the requestor as its
     * secret provider.
     */
    private final SecretProvider secretProvider;

    protected DataController dispatcher;

    /**
     * Receives the records from the dispatcher. When encryption is on, it also receives the
     * session headers as general data.
     */
    protected Processor eventSink;

    /**
     * Periodically re-enables the dispatcher while the tracker is resumed
     */
    public RepeatingTask flushTask;

    /**
     * AppContext is initialised first because header building later reads AppContext.getContext().
     * The builder fields and secretProvider must all be set before initNetworking, which reads
     * adConfig, requestSigner, secretProvider and adIdPolicy. adConfig and adIdPolicy must be non-null.
     */
    AnalyticsAdEventTracker(Builder builder)
    {
        AppContext.init(builder.context);

        this.logger = builder.logger;

        this.clock = builder.timeProvider;

        this.adConfig = builder.adConfig;

        this.requestSigner = builder.requestSigner;

        this.profileProvider = builder.profileProvider;

        this.adIdPolicy = builder.adIdPolicy;

        this.secretProvider = new AdsSecretStore(logger, AdsCore.environment, logTag);
        
        initNetworking(builder.context);

        // Runs on every ad-id policy change. The work happens on a background task that only
        // starts while the environment is enabled.
        adIdPolicy.addListener(new ReloadListener()
        {
            @Override
            public void onChanged(final boolean enabled)
            {
                TaskManager.getInstance().schedule(Schedulers.background()).thenRun(new Task()
                {
                    @Override
                    public void run()
                    {
                        // Same step as in resume: when the ad id stops being allowed, the
                        // dispatcher is cycled now.
                        if (!enabled)
                        {
                            dispatcher.onCycle(clock.now());
                        }

                        // With encryption on, the headers are rebuilt under a fresh id so the
                        // general data matches the new policy, since mad_id is only added while
                        // the ad id is allowed.
                        if (adConfig.getDataConfig().isEncryptionEnabled())
                        {
                            sendHeaders(eventSink, IdUtils.newId());
                        }
                    }
                }).onlyIf(AdsCore.environment).start();
            }
        });
    }

    /**
     * Wires together storage, requestor, processor and controller. This instance is handed to the
     * filesystem adapter, to the requestor as its error reporter (onRequestPerformed) and to the
     * controller as its exception handler (uncaughtException).
     */
    private void initNetworking(Context context)
    {
        DataConfig dataConfig = adConfig.getDataConfig();

        // data sink initialization
        FileSystemAdapter filesystem = new FileSystemAdapter(context, dataConfig.getStorageDirectory(), null, dataConfig.getMaxStorageSize(), this);
        // The storage secret is only set when encryption is enabled; otherwise null is passed.
        FileStorage storage = new FileStorage.Builder()
                .setName(dataConfig.getDatabaseName())
                .setVersion(dataConfig.getDatabaseVersion())
                .setSecret(dataConfig.isEncryptionEnabled() ? dataConfig.getSecret() : null)
                .setAdapter(filesystem)
                .setListener(createStorageListener())
                .build();

        // data source initialization
        RecordRequestor networking = new RecordRequestor.RequestorBuilder()
                .setContext(context)
                .setErrorParser(errorParser)
                .setSigner(this.requestSigner)
                .setSecretProvider(this.secretProvider)
                .setErrorReporter(this)
                .setCompress(dataConfig.isCompressEnabled())
                .build();

        // event processor initialization
        this.eventSink = new JsonProcessor();

        // network controller initialization
        this.dispatcher = new DataController.DataControllerBuilder()
                .setContext(context)
                .setConfig(dataConfig)
                .setStorage(storage)
                .setProcessor(this.eventSink)
                .setRequestor(networking)
                .setExceptionHandler(this)
                .setReloadPolicy(this.adIdPolicy)
                .build();
    }

    /**
     * Every storage operation becomes a storage_operation_event under a fresh id, so these events
     * never share a session.
     */
    private FileStorage.Listener createStorageListener()
    {
        return new FileStorage.Listener()
        {
            @Override
            public void onStorageOperation(StorageStats info)
            {
                trackStorageOperation(info);
            }
        };
    }

    /**
     * Starts the tracker: sends the headers for a new session and starts the task that keeps the dispatcher
     * enabled. Nothing is started if the environment is disabled.
     */
    @Override
    public synchronized void resume()
    {
        // Stop any previous flush task
        if (flushTask != null)
        {
            // The old task is stopped before the environment check, so a resume while disabled
            // still leaves no flush task running.
            flushTask.stop();
        }

        // If environment is disabled, no data is sent
        if (!AdsCore.environment.isEnabled())
        {
            return;
        }

        if (!adIdPolicy.isAdIdAllowed())
        {
            dispatcher.onCycle(clock.now());
        }

        // Each resume opens a new session. The id is only used for the headers sent here.
        String sessionId = IdUtils.newId();

        // With encryption, the headers go to the processor as general data right away. Without it,
        // they are dispatched as an ordinary analytics_headers record.
        if (adConfig.getDataConfig().isEncryptionEnabled())
        {
            sendHeaders(eventSink, sessionId);
        }
        else
        {
            sendAnalyticsHeaders(sessionId);
        }

        // creates the job that keeps enabling the dispatcher while the tracker is resumed
        flushTask = new RepeatingTask()
        {
            @Override
            protected void onTick()
            {
                // Re-checked on every tick because the environment can be disabled after resume.
                // The task keeps running but stops re-enabling the dispatcher.
                if (AdsCore.environment.isEnabled())
                {
                    dispatcher.setEnabled(true);
                }
            }

            @Override
            protected void onError(Throwable error)
            {
                // Errors are only logged here; this code does not stop the task.
                logger.logError(logTag, error, AdsCore.environment);
            }
        };

        flushTask.start(logTag);
    }

    /**
     * Stops the tracker from sending data.
     */
    public void pause()
    {
        // Does nothing before the first resume, since flushTask is still null. Later calls disable
        // the dispatcher even if the task was already stopped.
        if (flushTask != null)
        {
            // stops flush task for now
            dispatcher.setEnabled(false);
            flushTask.stop();
        }
    }

    /**
     * Dispatches the device and app headers as an event of the given session.
     *
     * @param sessionId associated session
     */
    public void sendAnalyticsHeaders(String sessionId)
    {
        HashMap<String, Serializable> map = buildHeaders();

        dispatch(map, sessionId, "analytics_headers");
    }

    /**
     * Unlike dispatch, the common fields are added on the calling thread with the current clock
     * time, and the result goes to the processor instead of into a record.
     */
    private void sendHeaders(Processor eventSink, String sessionId)
    {
        HashMap<String, Serializable> map = buildHeaders();

        addCommonFields(map, sessionId, clock.now());

        eventSink.addGeneralData(map);
    }

    private HashMap<String, Serializable> buildHeaders()
    {
        Context context = AppContext.getContext();

        HashMap<String, Serializable> map = new HashMap<>();

        // event identifier
        map.put("event_type", "analytics_headers");

        // additional headers information
        addDeviceInfo(map);

        map.put("type", "sdk_analytics");
        // app_session_id comes from SessionInfo and is separate from the per-resume session_id
        // added with the common fields.
        map.put("app_session_id", SessionInfo.sessionId);
        map.put("app_id", String.valueOf(AppInfoProvider.forContext(context).getAppId()));
        map.put("ilm_id", Device.getDeviceId(context));
        map.put("os", "android");
        map.put("app_package_name", context.getPackageName());

        // ad id only included when allowed
        if (adIdPolicy.isAdIdAllowed())
        {
            // addCommonFields also adds mad_id, under the same condition.
            map.put("mad_id", Device.getAdOrDeviceId(context));
        }

        return map;
    }

    /**
     * Adds information about the device, such as OS version, manufacturer, operators and other
     * {@link com.nornera.android.core.profile.DeviceProfile} data.
     *
     * @param map map to which the data will be added. Not nullable
     * @see com.nornera.android.core.profile.DeviceProfile
     */
    private void addDeviceInfo(Map<String, Serializable> map)
    {
        DeviceProfile deviceProfile = profileProvider.getDeviceProfile();

        // Add all data to map:
        map.put("os_version", String.valueOf(deviceProfile.getOsVersion()));

        map.put("manufacturer", deviceProfile.getManufacturer());

        map.put("model", deviceProfile.getModel());

        map.put("density_ratio", deviceProfile.getDensityRatio());

        // Each list is copied into an ArrayList so the map value is Serializable. Null or empty
        // lists are left out entirely.
        if (!Validator.isNullOrEmpty(deviceProfile.getSimCountryIsoList()))
        {
            map.put("sim_country_iso_list", new ArrayList<String>(deviceProfile.getSimCountryIsoList()));
        }

        if (!Validator.isNullOrEmpty(deviceProfile.getNetCountryIsoList()))
        {
            map.put("net_country_iso_list", new ArrayList<String>(deviceProfile.getNetCountryIsoList()));
        }

        if (!Validator.isNullOrEmpty(deviceProfile.getSimOperatorList()))
        {
            map.put("sim_operator_list", new ArrayList<Integer>(deviceProfile.getSimOperatorList()));
        }

        if (!Validator.isNullOrEmpty(deviceProfile.getNetOperatorList()))
        {
            map.put("net_operator_list", new ArrayList<Integer>(deviceProfile.getNetOperatorList()));
        }

        map.put("con", deviceProfile.getConnectionType());

        map.put("mob_con_type", deviceProfile.getMobileConnectionType());
    }

    ///////////////// TRACKERS

    /////// Advertisement request event tracker

    @Override
    public void trackAdRequest(String sessionId, long loadTime, String reqTargetId, Ad ad)
    {
        // sessionId becomes the record's session instead of the ad's own session id. ad must be
        // non-null.
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "ad_request");

        // action data
        map.put("load_duration", loadTime);

        // advertisement snapshot
        map.put("cr_id", ad.getCreativeId());

        map.put("ad_id", ad.getAdId());

        map.put("req_target_id", reqTargetId);

        map.put("ad_unit_type", ad.getAdUnitType());

        map.put("ad_content_type", ad.getAdContentType());

        dispatch(map, sessionId, "ad_request");
    }

    /////// Advertisement request failure event tracker
    @Override
    public void trackAdRequestFailure(String sessionId, long loadTime, String errorMsg, String reqTargetId)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "ad_request_failure");

        // error data
        map.put("error_msg", errorMsg);

        // action data
        map.put("load_duration", loadTime);
        
        map.put("req_target_id", reqTargetId);

        dispatch(map, sessionId, "ad_request_failure");
    }

    /////// WebView Loading event tracker

    /**
     * Track when the advertisement web does finish its load.
     *
     * @param loadDuration time taken for the webview to load
     * @param loadTs       load timestamp
     * @param ad            fetched advertisement
     */
    @Override
    public void trackWebViewLoading(Ad ad, long loadDuration, long loadTs)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "webview_loading");

        // action data
        map.put("load_duration", loadDuration);

        map.put("load_ts", loadTs);

        trackWithSession(map, ad, "webview_loading");
    }

    /**
     * Tracks webview loading errors
     */
    @Override
    public void trackWebViewLoadingError(Ad ad, long loadDuration, String errorMsg)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "webview_loading_error");

        // action data
        map.put("load_duration", loadDuration);

        map.put("error_msg", errorMsg);

        trackWithSession(map, ad, "webview_loading_error");
    }

    /////// Click coordinates tracker
    @Override
    public void trackClickCoordinates(Ad ad, PointF coordinates, boolean accepted, String origin,
                                      String destination, long timestamp)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "click_coord");

        // Null coordinates, origin or destination are left out of the event rather than sent as
        // null.
        if (coordinates != null)
        {
            map.put("click_x", coordinates.x);

            map.put("click_y", coordinates.y);
        }

        map.put("accepted", accepted);

        if (origin != null)
        {
            map.put("origin", origin);
        }

        if (destination != null)
        {
            map.put("destination", destination);
        }

        map.put("click_ts", timestamp);

        trackWithSession(map, ad, "click_coord");
    }

    /////// Click tracker

    /**
     * Tracks a click on the advertisement.
     *
     * @param clickTs timestamp when the click occurred at
     * @param ad      clicked ad
     */
    @Override
    public void trackClick(Ad ad, long clickTs)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "click");

        // action metadata
        map.put("click_ts", clickTs);

        trackWithSession(map, ad, "click");
    }

    /////// Click error event tracker
    @Override
    public void trackClickError(Ad ad, Throwable error)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "click_error");

        // error data
        map.put("error_msg", error.getMessage());

        trackWithSession(map, ad, "click_error");
    }

    @Override
    public void trackImpression(Ad ad, long timestamp)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "impression");

        // action metadata
        map.put("impression_ts", timestamp);

        trackWithSession(map, ad, "impression");
    }

    /////// Impression error event tracker

    @Override
    public void trackImpressionError(Ad ad, Throwable error)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "impression_error");

        // error metadata
        map.put("error_msg", error.getMessage());

        trackWithSession(map, ad, "impression_error");
    }

    /**
     * Tracks the viewability and impression timings of the advertisement on screen
     */
    @Override
    public void trackScreenImpression(Ad ad, ScreenImpression screenImpression)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "screen_impression_info");

        map.put("viewability_ts", screenImpression.getViewabilityTs());

        map.put("impression_ts", screenImpression.getImpressionTs());

        map.put("viewability_duration", screenImpression.getViewabilityDuration());

        map.put("total_duration", screenImpression.getTotalDuration());

        map.put("ad_unit_type", ad.getAdUnitType());

        map.put("ad_content_type", ad.getAdContentType());

        AdSize adSize = ad.getSize();

        if (adSize != null)
        {
            map.put("ad_width", adSize.width);

            map.put("ad_height", adSize.height);
        }

        trackWithSession(map, ad, "screen_impression_info");
    }

    /////// Video event tracker
    @Override
    public void trackVideoEvent(Ad ad, VideoEvent videoEvent, Map<String, Object> params)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "video");

        // action metadata
        map.put("video_event", videoEvent.toString());

        // event-specific metadata
        if (params != null)
        {
            // Each value must be non-null because toString is called on it. Keys may overwrite
            // event_type or video_event. Keys that match a common field are replaced later in
            // dispatch.
            for (String param : params.keySet())
            {
                map.put(param, params.get(param).toString());
            }
        }

        // For example, an event whose toString is "start" is dispatched as "video_start", and that
        // is the name matched against the persisted event types.
        trackWithSession(map, ad, "video_" + videoEvent.toString());
    }

    @Override
    public void trackVideoEventError(Ad ad, VideoEvent videoEvent, String error)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "video_event_error");

        // action metadata
        map.put("video_event", videoEvent.toString());

        // error metadata
        map.put("error", error);

        trackWithSession(map, ad, "video_event_error");
    }

    /////// Back to app tracker
    @Override
    public void trackBackToApp(Ad ad, long loadDuration)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "back_to_app");

        // action metadata
        map.put("load_duration", loadDuration);

        trackWithSession(map, ad, "back_to_app");
    }

    /////// Page view load event tracker
    @Override
    public void trackPageView(Ad ad, long delay)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "page_view");

        // action metadata
        map.put("delay", delay);

        trackWithSession(map, ad, "page_view");
    }

    private static final String EVENT_PAGE_LOAD = "page_load";

    /////// Page load event tracker
    @Override
    public void trackPageLoad(Ad ad, long duration)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", EVENT_PAGE_LOAD);

        // action metadata
        map.put("load_duration", duration);

        trackWithSession(map, ad, EVENT_PAGE_LOAD);
    }

    /////// Back to app error event tracker
    @Override
    public void trackBackToAppError(Ad ad, Throwable error)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "back_to_app_error");

        // error metadata
        map.put("error_msg", error.getMessage());

        trackWithSession(map, ad, "back_to_app_error");
    }

    /////// Page view error event tracker
    @Override
    public void trackPageViewError(Ad ad, Throwable error)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "page_view_error");

        // error metadata
        map.put("error_msg", error.getMessage());

        trackWithSession(map, ad, "page_view_error");
    }

    ///////////////// SYSTEM OPERATION TRACKER

    /////// Storage operation tracker

    public void trackStorageOperation(StorageStats storageInfo)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "storage_operation_event");

        // transform storage information into event
        map.putAll(StorageStatsMapper.toStorageMap(storageInfo));

        dispatch(map, IdUtils.newId(), "storage_operation_event");
    }

    /////// Request performed event tracker

    @Override
    public void onRequestPerformed(Context context, NetworkError networkError)
    {
        trackRequestPerformed(networkError);
    }

    /**
     * Tracks a performed request under a new session id.
     *
     * @param networkError performed request data
     */
    @Override
    public void trackRequestPerformed(NetworkError networkError)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "request_performed_event");

        // transform request data into event
        map.putAll(RequestLogMapper.toRequestMap(networkError));

        dispatch(map, IdUtils.newId(), "request_performed_event");
    }

    /////// Reward tracker
    @Override
    public void trackReward(Ad ad, Reward reward)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        map.put("event_type", "reward");

        // metadata
        map.put("item", reward.getItem());

        map.put("amount", reward.getAmount());

        trackWithSession(map, ad, "reward");
    }

    /////// Ad load tracker
    @Override
    public void trackAdLoadEvent(Ad ad, String eventType, Map<String, Object> extras)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        // eventType only sets the field value. The record is always named "ad_load", so the
        // persisted check uses that name.
        map.put("event_type", eventType);

        if (extras != null)
        {
            for (String param : extras.keySet())
            {
                // A non-Serializable value throws ClassCastException on the caller's thread, and
                // nothing is dispatched.
                map.put(param, (Serializable) extras.get(param));
            }
        }

        trackWithSession(map, ad, "ad_load");
    }

    @Override
    public void trackAdLoad(Ad ad, long elapsedTime, boolean adFound)
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();
        map.put("event_type", "ad_load");
        map.put("load_duration", elapsedTime);
        map.put("success", adFound);
        // Without an ad there is no session to reuse, so the event gets a fresh id and no ad
        // fields.
        if (ad != null)
        {
            map.put("ad_unit_type", ad.getAdUnitType());
            map.put("ad_content_type", ad.getAdContentType());
            trackWithSession(map, ad, "ad_load");
        }
        else
        {
            dispatch(map, IdUtils.newId(), "ad_load");
        }
    }

    /**
     * Helper method that reuses a known tracking session to track an event by executing {@link
     * #dispatch(Map, String, String)} on it.
     *
     * @param map       mutable data object
     * @param ad        tracked advertisement
     * @param eventName name of event
     */
    private void trackWithSession(Map<String, Serializable> map, Ad ad, final String eventName)
    {
        // ad must be non-null. The session id is created lazily and stored on the ad, so every
        // later event of the same ad shares it.
        String sessionId = ad.getSessionId();

        // create new sessionId if this ad has not been tracked yet
        if (sessionId == null)
        {
            sessionId = IdUtils.newId();

            ad.setSessionId(sessionId);
        }

        dispatch(map, sessionId, eventName);
    }

    /**
     * Adds the common fields to the event on a background task and hands it to the dispatcher. Event types listed
     * as persisted in the data config go through {@link DataController#sendRecord}, the others through
     * {@link DataController#trySendRecord}.
     * <p/>
     * Nothing is done if the environment is disabled.
     *
     * @param map       mutable data object
     * @param sessionId associated session
     * @param eventName event identifier
     */
    private void dispatch(final Map<String, Serializable> map, final String sessionId, final String eventName)
    {
        // does not schedule task if sdk is disabled
        if (!AdsCore.environment.isEnabled())
        {
            return;
        }

        DataConfig dataConfig = adConfig.getDataConfig();

        // The persisted check runs on the caller's thread. With no data config, every event goes
        // through trySendRecord.
        final boolean forceUpload = dataConfig != null && dataConfig.getPersistedEventTypes().contains(eventName);

        TaskManager.getInstance().schedule(Schedulers.background()).thenRun(new Task()
        {
            @Override
            public void run()
            {
                // The timestamp is taken when the task runs, not when the event was tracked.
                final long timestamp = clock.now();
                
                // The map is filled on the background thread, so callers must not touch it after
                // calling dispatch.
                addCommonFields(map, sessionId, timestamp);

                Record record = new Record(timestamp, map, eventName);

                if (forceUpload)
                {
                    dispatcher.sendRecord(record);
                }
                else
                {
                    dispatcher.trySendRecord(record);
                }
            }
        })
        .onError(new ErrorCallback()
        {
            @Override
            public void onError(Throwable error)
            {
                // Only unrecoverable data errors pause the tracker; other failures end here.
                if (DataException.isUnrecoverable(error))
                {
                    pause();
                }
            }
        })
        .onlyIf(AdsCore.environment)
        .start();

    }

    /**
     * Runs after the event fields are set, so these keys overwrite any same-named key already in
     * the map, such as os_version from the headers.
     */
    public void addCommonFields(Map<String, Serializable> map, final String sessionId, final long timestamp)
    {
        DeviceProfile deviceProfile = profileProvider.getDeviceProfile();

        map.put("sdk_code_version", 40101);

        map.put("os_version", String.valueOf(deviceProfile.getOsVersion()));

        map.put("sdt", DateUtils.formatDate(new Date(timestamp), isoDateFormat, isoDateFormatSecondary));

        map.put("event_timestamp", timestamp);

        map.put("event_time_zone", clock.getTimeZoneId());

        map.put("session_id", sessionId);

        if (adIdPolicy.isAdIdAllowed())
        {
            // MAID
            map.put("mad_id", Device.getAdOrDeviceId(AppContext.getContext()));
        }

        // A new random id is generated per call, so two dispatches with identical contents still
        // get distinct event ids.
        map.put("event_id", UUID.randomUUID().toString());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error)
    {
        // This is the dispatcher's exception handler, set in initNetworking. Any failure reported
        // there stops sending until the next resume.
        logger.logError(logTag, error, AdsCore.environment);
        pause();
    }

    /**
     * <p/>
     * Builder used to create {@link AnalyticsAdEventTracker} instances.
     */
    public static class Builder
    {
        private Context context;

        /**
         * Required: the constructor reads its data config immediately.
         */
        private AdConfig adConfig;

        private Logger logger;

        private TimeProvider timeProvider;

        private ProfileProvider profileProvider;

        /**
         * Required: the constructor registers a listener on it, and initNetworking passes it to
         * the controller.
         */
        private ReloadPolicy adIdPolicy;

        /**
         * Optional. It stays null unless set and is passed to the requestor as is.
         */
        private RequestSigner requestSigner = null;

        /**
         * Sets the context used by the tracker.
         *
         * @param context context instance
         * @return this builder instance
         */
        public Builder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder setAdConfig(AdConfig adConfig)
        {
            this.adConfig = adConfig;
            return this;
        }

        /**
         * Sets the {@link Logger} used to report errors on code execution.
         *
         * @param logger logger instance associated
         * @return this builder instance
         */
        public Builder setLogger(Logger logger)
        {
            this.logger = logger;

            return this;
        }

        /**
         * Sets the {@link TimeProvider} used to attach timestamps and the time zone to events.
         *
         * @param timeProvider time provider instance
         * @return this builder instance
         */
        public Builder setTimeProvider(TimeProvider timeProvider)
        {
            this.timeProvider = timeProvider;

            return this;
        }

        /**
         * Sets the {@link RequestSigner} handed to the requestor.
         *
         * @param requestSigner signer of the requests
         * @return this builder instance
         */
        public Builder setRequestSigner(RequestSigner requestSigner)
        {
            this.requestSigner = requestSigner;

            return this;
        }

        public Builder setProfileProvider(ProfileProvider profileProvider)
        {
            this.profileProvider = profileProvider;
            return this;
        }

        /**
         * Defines if Ad Id is allowed for tracking
         *
         * @param adIdPolicy policy object
         * @return this builder instance
         */
        public Builder setAdIdPolicy(ReloadPolicy adIdPolicy)
        {
            this.adIdPolicy = adIdPolicy;

            return this;
        }

        /**
         * Constructs the {@link AnalyticsAdEventTracker} instance and returns it.
         *
         * @return new instance
         */
        public AnalyticsAdEventTracker build()
        {
            return new AnalyticsAdEventTracker(this);
        }
    }
}
