package com.nornera.android.ads;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.nornera.android.ads.core.AdRequestManager;
import com.nornera.android.ads.core.AdServerRequest;
import com.nornera.android.ads.core.AdViewManager;
import com.nornera.android.ads.core.AdUnitConfig;
import com.nornera.android.ads.core.AdsCore;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.private_.Ad;
import com.nornera.android.ads.private_.AdRequestParams;
import com.nornera.android.ads.private_.AdValidator;
import com.nornera.android.ads.private_.AdsServices;
import com.nornera.android.ads.private_.ViewabilityTracker;
import com.nornera.android.ads.util.AdLoadTimer;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.Schedulers;
import com.nornera.android.core.private_.transfer.TaskManager;
import com.nornera.android.core.profile.UserProfile;
import com.nornera.android.core.util.Validator;
import com.nornera.android.core.util.ConnectivityChecker;
import com.nornera.android.core.util.TimeUtils;
import com.nornera.android.core.util.CancellableTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * La clase AdManager actua como orquestrador para multiples tipos de Publicidad. Esta clase se va a encargar de consultar las impresiones de publicidad y de administrar
 * el procesamiento y el ciclo de vida de estas en el dispositivo. Vale destacar tambien que AdManager interviene en el proceso de visualizacion de anuncios
 * y reportes automaticos de Viewability.
 * <p/>
 * Para cargar anuncios se utiliza {@link AdManager#loadAd(Context, AdRequest)}; los eventos se reciben por medio de un {@link AdManagerListener}.
 *
 * @see AdViewManagerBuilder
 * @see AdManagerListener
 * @see AdError
 */
public class AdManager {

    /**
     * Variable La etiqueta de registro que utiliza Logger para identificar al cliente
     */
    public static final String TAG = Logger.createTag(AdManager.class);

    /**
     * Values of mLoadState. LOADING means a request is outstanding and further loads are ignored.
     * DEFAULT means an ad view is ready. DESTROYED is final: every later loadAd is rejected.
     */
    private static final int UNLOADED = 0;

    private static final int LOADING = 1;

    private static final int DEFAULT = 2;

    private static final int ON_AD_ERROR = 3;

    private static final int DESTROYED = 4;

    /**
     * Refresh intervals are in milliseconds. 0 disables refresh, and the default is 30000, or 30
     * seconds.
     */
    private static final int REFRESH_DISABLED = 0;

    private static final int REFRESH_INTERVAL_DEFAULT = 30000;
    private AdRequest mAdRequest;
    private String mAdUnitId;
    private AdType mRequestedType;
    private AdViewManager mAdViewManager;
    private AdViewManagerBuilder mAdViewManagerBuilder;
    private AdManagerListener mAdManagerListener;
    private View mAdView;
    private AdRefresher mAdRefresher;
    private long mRefreshInterval = REFRESH_INTERVAL_DEFAULT;
    private long mRequestStartedTimestamp;
    private long mRequestCompletedTimestamp;
    private Logger errorNotifier;
    private AdRequestManager adRequestManager;
    private AdLoadTimer adLoadTimer;
    private Ad mCurrentAd;
    private int mLoadState;
    private ViewabilityTracker mViewabilityTracker;
    private boolean mIsAdViewable;
    /**
     * Callback from the view manager once an ad's view is ready.
     */
    private AdViewManager.Callback mAdViewManagerCallback = new AdViewManager.Callback() {

        @Override
        public final void onAdViewReady(Ad ad, View adView) {

            mRequestCompletedTimestamp = SystemClock.elapsedRealtime();

            // unregister previous Ad view, if any
            if (mCurrentAd != null && mCurrentAd != ad)
                mViewabilityTracker.stopTracking(mCurrentAd);

            // mIsAdViewable is reset before tracking starts, so startRefresh below schedules
            // nothing unless the tracker has already reported the view as viewable. Otherwise
            // refresh starts later, from onVisibilityChanged.
            mIsAdViewable = false;
            mAdView = adView;
            mCurrentAd = ad;
            mViewabilityTracker.startTracking(mCurrentAd, adView, new ViewabilityTracker.Listener() {
                @Override
                public void onVisualizationRegistered() {
                    AdManager.this.onVisualizationRegistered();
                }

                @Override
                public void onViewabilityChanged(boolean isViewable) {
                    mIsAdViewable = isViewable;
                    onVisibilityChanged(mAdView, mIsAdViewable);
                }
            });

            mLoadState = DEFAULT;
            adLoadTimer.finish(ad, true);
            DevLogger.i("Ad view is ready");
            // The stored interval is refreshed here because resumeRefresh reuses it when
            // startRefresh could not schedule.
            mAdRefresher.updateRefreshInterval();
            mAdRefresher.startRefresh();
            if (mAdManagerListener != null)
                mAdManagerListener.onAdViewReady(AdManager.this);
        }

        @Override
        public boolean isVisualizationRegistered(Ad ad) {
            return mViewabilityTracker.isVisualizationRegistered(ad);
        }

        @Override
        public void onAdLeftApplication() {
            if (mAdManagerListener != null)
                mAdManagerListener.onAdLeftApplication(AdManager.this);
        }
    };

    /**
     * Constructor de la clase.
     * <p/>
     *
     * @param adViewManagerBuilder el constructor de anuncios que tiene la capacidad para actualizar las vistas y la informacion de estos
     * @param type                 El tipo de Anuncio que se puede requerir. Este valor lo puede reconocer @see AdType
     * @param viewabilityTracker   el rastreador de viewability; si es null se crea uno nuevo
     * @param adManagerListener    La clase que representa los eventos que se pueden desencadenar desde esta instancia
     * @see AdType
     */
    public AdManager(AdViewManagerBuilder adViewManagerBuilder, AdType type, ViewabilityTracker viewabilityTracker, AdManagerListener adManagerListener) {

        // A null tracker gets a manager-owned instance.
        mViewabilityTracker = viewabilityTracker == null ? new ViewabilityTracker() : viewabilityTracker;
        mIsAdViewable = false;
        errorNotifier = AdsServices.getLogger();
        mAdRefresher = new AdRefresher(this);

        mAdManagerListener = adManagerListener;
        mRequestedType = type;
        mAdViewManagerBuilder = adViewManagerBuilder;
        adRequestManager = AdsServices.getAdRequestManager();
        adLoadTimer = new AdLoadTimer();
        mLoadState = UNLOADED;
    }

    /**
     * Permite realizar el request (peticion de carga) de Anuncios de forma automatica. Si el SDK esta en un estado
     * valido, se utiliza el {@link UserProfile} guardado del usuario.
     * <p>
     * <br> Para utilizar esta funcion simplemente debes hacer:
     * <br>
     * <code>
     * <pre>
     * 	AdManager adManager = new AdManager(...);
     *
     *	adManager.loadAd(activity);
     *
     *
     * 	------------------------------
     * 	AdManager adManager = new AdManager(...);
     *
     *	adManager.loadAd(applicationContext);
     *
     * </pre>
     * </code>
     *
     * @param context el contexto en el cual se encuentra el cliente
     */
    public final void loadAd(Context context) {

        // If the environment is disabled, the request stays null. mustRequestNewAd repeats the same check.
        AdRequest request = null;

        if (AdsCore.environment.isEnabled()) {
            request = new AdRequest();
            request.setUserProfile(UserProfile.getSavedProfile(context));
        }

        loadAd(context, request);
    }

    /**
     * Realizar una solicitud (request) de anuncios enviando esta informacion a traves de un
     * objeto de tipo  {@link AdRequest}.
     *
     * @param context   el contexto en el cual se encuentra el cliente
     * @param adRequest el objeto con las opciones/configuraciones para esta solicitud
     * @see AdRequest
     */
    public final void loadAd(Context context, AdRequest adRequest) {

        adLoadTimer.start();

        AdsCore.environment.execute(context, null);

        errorNotifier = AdsServices.getLogger();
        adRequestManager = AdsServices.getAdRequestManager();

        // This is recorded even when the load is rejected below.
        mRequestStartedTimestamp = SystemClock.elapsedRealtime();

        DevLogger.i("Loading ad view" + (adRequest != null ? ". " + adRequest : ""));

        if (!mustRequestNewAd())
            return;

        // Any pending refresh is paused first so it cannot fire alongside this load. The pause
        // also keeps the time left.
        mAdRefresher.pauseRefresh();

        mAdRequest = adRequest;
        // An ad unit id already on the request wins; mAdUnitId only fills a missing one. A null
        // request gets none.
        if (mAdRequest != null && mAdRequest.getAdUnitId() == null) {
            adRequest.setAdUnitId(mAdUnitId);
        }
        // Otherwise the load waits out the rest of the interval. For example, with an interval of
        // 30000 that last completed 12000 ms ago, the refresh runs in 18000 ms.
        if (TimeUtils.isIntervalElapsed(mRequestCompletedTimestamp, SystemClock.elapsedRealtime(), mRefreshInterval)) {
            requestAd(context, new AdRequestParams(getType(), mAdRequest));
        } else {
            long timeSinceLastRefresh = SystemClock.elapsedRealtime() - mRequestCompletedTimestamp;
            mAdRefresher.scheduleRefresh(mRefreshInterval - timeSinceLastRefresh);
        }
    }

    private void requestAd(Context context, AdRequestParams params) {

        // This is set before queueing, so loadAd calls made while the request is outstanding are
        // ignored.
        mLoadState = LOADING;

        AdServerRequest<AdResponse> request = new AdServerRequest<AdResponse>(context, params, new AdResponseParser()) {

            @Override
            public void onResponse(AdResponse result) {

                if (mLoadState == DESTROYED)
                    return;

                Ad ad = result.getAd();
                AdUnitConfig adUnitConfig = result.getAdUnitConfig();

                // The config is applied before the ad loads, so its interval is in place when the
                // view-ready callback reads it.
                if (adUnitConfig != null)
                    applyAdUnitConfig(adUnitConfig);

                if (ad != null)
                    loadAdFromResponse(ad);
                else
                    onFailure(AdError.INTERNAL_ERROR);

            }

            @Override
            public void onFailure(AdError error) {
                if (mLoadState == DESTROYED)
                    return;
                // The failure time counts as completion, so the next loadAd waits a full interval
                // from the failure.
                mRequestCompletedTimestamp = SystemClock.elapsedRealtime();
                mLoadState = ON_AD_ERROR;
                notifyAdError(error);
                // If there is a error we want to schedule a refresh
                mAdRefresher.startRefresh();
            }

            private void applyAdUnitConfig(AdUnitConfig adUnitConfig) {
                setRefreshInterval(adUnitConfig.getRefreshInterval());
            }

            private void loadAdFromResponse(Ad ad) {
                loadFrom(ad);
            }
        };

        adRequestManager.send(request);
    }

    /**
     * Any Throwable here reaches the listener as INTERNAL_ERROR, and mLoadState is left unchanged.
     * mAdViewManager is reassigned only after the new manager accepts the ad.
     */
    public void loadFrom(Ad ad) {

        try {
            AdViewManager newAdViewManager = null;

            if (mAdViewManager == null) {
                newAdViewManager = mAdViewManagerBuilder.withAd(ad).build();
            } else if (mAdViewManager.supportsLayout(ad.getLayout())) {
                // Use the same AdViewManager if it has the same layout
                newAdViewManager = mAdViewManager;
            } else {
                // Create a new AdViewManager and destroy the old one
                mAdViewManager.release();
                newAdViewManager = mAdViewManagerBuilder.withAd(ad).build();
            }

            newAdViewManager.fillView(ad, mAdViewManagerCallback);
            mAdViewManager = newAdViewManager;

        } catch (Throwable ex) {
            errorNotifier.logError(TAG, ex, AdsCore.environment);
            if (mAdManagerListener != null)
                mAdManagerListener.onAdError(this, AdError.INTERNAL_ERROR);
        }
    }

    /**
     * The checks run in this order. The first two and the validation failure set ON_AD_ERROR and
     * start a refresh. DESTROYED reports INVALID_REQUEST without changing state. LOADING is only
     * logged and never reaches the listener.
     */
    private boolean mustRequestNewAd() {

        if (!Validator.isValidSDKVersion()) {
            onValidationError("loadAd() failed. Invalid SDK version.", AdError.INVALID_SDK_VERSION);
            return false;
        }

        if (!AdsCore.environment.isEnabled()) {
            onValidationError("loadAd() failed. The SDK is in a invalid state. Check the log for the error that caused it", AdError.INTERNAL_ERROR);
            return false;
        }

        if (mLoadState == DESTROYED) {
            DevLogger.w("loadAd() failed. Ad view already destroyed");
            notifyAdError(AdError.INVALID_REQUEST);

            return false;
        }

        if (mLoadState == LOADING) {
            DevLogger.w("loadAd() was ignored. Ad view is already loading.");
            return false;
        }

        try {
            // An AdvertisementException from this call rejects the load.
            AdValidator.validate(this);
            return true;
        } catch (AdvertisementException e) {
            onValidationError("loadAd() failed. Invalid request with error: "
                    + e.getError(), AdError.INVALID_REQUEST);

            return false;
        }
    }

    /**
     * startRefresh can only schedule once an ad view exists, because isRefreshable requires
     * mAdView.
     */
    private void onValidationError(String message, AdError error) {
        mLoadState = ON_AD_ERROR;
        DevLogger.w(message);
        notifyAdError(error);

        /*If there is a error scheduled a refresh*/
        mAdRefresher.startRefresh();
    }

    /**
     * Passes the visualization registration down to the current ad view manager.
     */
    public void onVisualizationRegistered() {

        if (mAdViewManager != null)
            mAdViewManager.onVisualizationRegistered();
    }

    /**
     * Pauses or resumes the refresh according to the ad view visibility.
     */
    private void onVisibilityChanged(View adView, boolean isVisible) {

        // Skip events while in editor
        if (adView.isInEditMode())
            return;

        if (!Validator.isValidSDKVersion())
            return;

        if (isVisible) {
            mAdRefresher.resumeRefresh();
        } else {
            mAdRefresher.pauseRefresh();
        }
    }

    private void notifyAdError(AdError error) {
        DevLogger.w("AdManager error: (" + error + ")");
        adLoadTimer.finish(mCurrentAd, false);
        if (mAdManagerListener != null)
            mAdManagerListener.onAdError(this, error);
    }

    /**
     * Resumes the ad refresh
     */
    public void resume() {

        if (!Validator.isValidSDKVersion())
            return;

        mAdRefresher.resumeRefresh();
    }

    public void pause() {

        if (!Validator.isValidSDKVersion())
            return;

        mAdRefresher.pauseRefresh();
    }

    public void destroy() {

        if (!Validator.isValidSDKVersion())
            return;

        // The interval is set to 0 after pausing, so isRefreshable blocks every later schedule.
        // The view is hidden and its view manager released.
        mLoadState = DESTROYED;
        mAdRefresher.pauseRefresh();
        mViewabilityTracker.stopTrackingAll();
        setRefreshInterval(REFRESH_DISABLED);

        if (mAdView != null)
            mAdView.setVisibility(View.GONE);
        if (mAdViewManager != null)
            mAdViewManager.release();
    }

    public final boolean isLoaded() {
        return mLoadState == DEFAULT;
    }

    private void setRefreshInterval(long refreshInterval) {
        this.mRefreshInterval = refreshInterval;
    }

    private long getRefreshInterval() {
        return this.mRefreshInterval;
    }

    /**
     * Enabling refresh restores 30000, discarding any interval received from the ad unit config.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        if (refreshEnabled) {
            mRefreshInterval = REFRESH_INTERVAL_DEFAULT;
        } else {
            mRefreshInterval = REFRESH_DISABLED;
        }
    }

    /**
     * Obtiene el tipo de anuncio que se requiere.
     * El tipo de anuncio requerido sera el que se utilice en el proceso de solicitud de Anuncios (Ads)
     *
     * @return AdType su valor sera diferente para cada tipo de anuncio
     * @see AdType
     */
    public final AdType getType() {
        return mRequestedType;
    }

    /**
     * Establece el tipo de anuncio, ejecutar esta funcion para establecer el nuevo tipo de anuncio.
     *
     * @param type el valor reconocible de tipo de anuncio
     * @see AdType
     */
    public final void setType(AdType type) {
        mRequestedType = type;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Obtiene la vista del anuncio cargado
     *
     * @return la vista del anuncio actual, o null si aun no se cargo
     */
    public View getAdView() {
        return mAdView;
    }

    /**
     * Establece la clase callback donde se podran obtener los eventos de manejo de AdManager
     *
     * @param listener el listener que va a escuchar por estados
     */
    public void setAdManagerListener(AdManagerListener listener) {
        mAdManagerListener = listener;
    }

    public boolean isRefreshEnabled() {
        return mRefreshInterval != REFRESH_DISABLED;
    }

    /**
     * Keeps at most one pending refresh, guarded by isRunning. refreshInterval holds the time
     * left, and pausing shrinks it so that resuming continues the countdown. For example, pausing
     * 10000 ms into a 30000 interval makes resume wait 20000.
     */
    private static class AdRefresher {

        private ConnectivityChecker connectivityChecker;
        private AtomicBoolean isRunning = new AtomicBoolean(false);
        private long refreshInterval;
        private CancellableTask refreshTask;
        private AdManager adManager;
        private Logger errorNotifier;
        private long startedTimestamp;

        AdRefresher(AdManager adManager) {
            this.refreshInterval = adManager.getRefreshInterval();
            this.adManager = adManager;
            this.errorNotifier = adManager.errorNotifier;
            this.connectivityChecker = AdsServices.getConnectivityChecker();
        }

        /**
         * Checked when scheduling. Ads that are not viewable never get scheduled, even after an
         * error.
         */
        private boolean isRefreshable(AdManager adManager) {
            return adManager != null
                    && adManager.mAdView != null
                    && adManager.isRefreshEnabled()
                    && adManager.mIsAdViewable
                    && (adManager.isLoaded() || adManager.mLoadState == ON_AD_ERROR);
        }

        /**
         * Checked when the task fires. Here ON_AD_ERROR allows a retry while the view is not
         * viewable; connectivityChecker.isConnected() must also hold.
         */
        private boolean canRefreshNow(AdManager adManager) {
            return adManager != null
                    && adManager.mAdView != null
                    && connectivityChecker.isConnected()
                    && (adManager.mIsAdViewable || adManager.mLoadState == ON_AD_ERROR);
        }

        public boolean startRefresh() {
            return adManager != null && scheduleRefresh(adManager.getRefreshInterval());
        }

        /**
         * The delay becomes the stored remaining interval only if a task was actually scheduled.
         */
        public boolean scheduleRefresh(long refreshInterval) {
            boolean taskScheduled = scheduleTask(refreshInterval);
            if (taskScheduled) {
                this.refreshInterval = refreshInterval;
                DevLogger.i("Ad view refresh was started. Will refresh in " + refreshInterval + "ms.");
            }
            return taskScheduled;
        }

        public boolean resumeRefresh() {
            boolean taskScheduled = scheduleTask(refreshInterval);
            if (taskScheduled) {
                DevLogger.i("Ad view refresh was resumed. Will refresh in " + refreshInterval + "ms.");
            }
            return taskScheduled;
        }

        public boolean pauseRefresh() {
            boolean taskCancelled = cancelScheduledRefresh();
            if (taskCancelled) {
                long timeElapsed = SystemClock.elapsedRealtime() - startedTimestamp;
                refreshInterval = Math.max(0L, refreshInterval - timeElapsed);
                DevLogger.i("Ad view refresh was paused " + refreshInterval + "ms before refreshing.");
            }
            return taskCancelled;
        }

        public void updateRefreshInterval() {
            this.refreshInterval = adManager.getRefreshInterval();
        }

        @SuppressWarnings("Duplicates")
        private boolean scheduleTask(long delay) {

            // compareAndSet makes a second schedule fail while a task is pending.
            if (!isRefreshable(adManager)
                    || !isRunning.compareAndSet(false, true))
                return false;

            refreshTask = new CancellableTask() {
                @Override
                public void perform() {
                    // Cleared before loadAd so that loadAd's pause finds nothing to cancel and any
                    // reschedule it makes can succeed.
                    isRunning.set(false);
                    try {
                        if (canRefreshNow(adManager)) {
                            // The last request is reused; it may be null.
                            adManager.loadAd(adManager.getAdView().getContext(), adManager.mAdRequest);
                        } else {
                            DevLogger.i("Ad view refresh was canceled. Ad view is not visible.");
                        }
                    } catch (Throwable ex) {
                        errorNotifier.logError(TAG, ex, AdsCore.environment);
                    }
                    // A refresh that loadAd scheduled meanwhile keeps its reference, so a pause can cancel it.
                    if (refreshTask == this)
                        refreshTask = null;
                }
            };

            TaskManager.getInstance()
                    .schedule(Schedulers.main())
                    .thenRun(refreshTask)
                    .delay(delay)
                    .onlyIf(AdsCore.environment)
                    .start();

            // pauseRefresh measures elapsed time from this moment.
            startedTimestamp = SystemClock.elapsedRealtime();

            return true;
        }

        @SuppressWarnings("Duplicates")
        private boolean cancelScheduledRefresh() {
            // This returns false when nothing is pending, so pauseRefresh leaves refreshInterval
            // untouched.
            if (!isRunning.compareAndSet(true, false))
                return false;

            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            return true;
        }
    }
}
