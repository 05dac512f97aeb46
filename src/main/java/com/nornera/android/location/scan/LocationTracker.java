package com.nornera.android.location.scan;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.DataPacket;
import com.nornera.android.core.private_.transfer.ResultCallback;
import com.nornera.android.location.LocationSample;
import com.nornera.android.location.MessageBus;
import com.nornera.android.location.models.SerializableAddress;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Detects visits. Each GPS fix that Android delivers starts a scanning round: the fix, the Wi-Fi
 * scan and the cells seen make one Fingerprint, which the candidate queue counts and the history
 * filter evaluates. When the filter confirms a stay, the stay's scans go to the visits URL as a
 * place visit, with the address of the current fix.
 */
public class LocationTracker implements LocationListener
{
    private static final String TAG = Logger.createTag(LocationTracker.class);

    private final Context context;
    private final VisitStateStore store;
    private final AddressFactory<SerializableAddress> addressFactory;

    private LocationSdkConfig engineConfig;
    private Set<CompositeMatcher> matchers;
    private LocationHistoryFilter filter;
    private LocationCandidateQueue queue;
    private Fingerprint previous;
    private int state = 1;
    static final int MOTION_SAMPLES = 10;
    private final List<LocationSample> samples = new ArrayList<LocationSample>();
    private boolean started;

    LocationTracker(Context context, VisitStateStore store, AddressFactory<SerializableAddress> addressFactory)
    {
        this.context = context;
        this.store = store;
        this.addressFactory = addressFactory;
    }

    public synchronized void start()
    {
        started = true;
    }

    /**
     * Asks for GPS fixes at the configured session update interval. Without a location
     * permission there are none, and only a hint is logged.
     */
    public void requestUpdates()
    {
        if (!LocationDependencyChecks.hasLocationPermission(context))
        {
            DevLogger.w("Location updates need android.permission.ACCESS_FINE_LOCATION");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                LocationFactory.getConfigurableModels().getConfig().getSessionUpdateInterval(), 0, this,
                Looper.getMainLooper());
    }

    /**
     * Ends the updates that requestUpdates asked for; a new start replaces this tracker.
     */
    public synchronized void stop()
    {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        publishMotion(location);
        onRound(location);
    }

    /**
     * Tells the message bus the geofences the device is inside and its latest samples (at most
     * MOTION_SAMPLES, oldest first); the location component then works out the motion status.
     */
    private void publishMotion(Location location)
    {
        List<LocationSample> recent;
        synchronized (samples)
        {
            samples.add(new LocationSample(location));
            if (samples.size() > MOTION_SAMPLES)
            {
                samples.remove(0);
            }
            recent = new ArrayList<LocationSample>(samples);
        }
        MessageBus bus = LocationFactory.getMessageBus();
        bus.send(new DetectionUpdate(LocationFactory.getGeofencing().detect(location)));
        bus.send(new MotionUpdate(recent));
        LocationFactory.getLocationComponent().onExecute();
    }

    synchronized void onRound(Location location)
    {
        LocationSdkConfig config = LocationFactory.getConfigurableModels().getConfig();
        if (!started || !config.getVisitManagerConfig().isEnabled())
        {
            return;
        }
        if (config != engineConfig)
        {
            build(config);
        }
        Fingerprint fingerprint = scan(location);

        // A trigger tells that the place definitely changed, so the stay so far is dropped.
        if (previous != null)
        {
            for (CompositeMatcher matcher : matchers)
            {
                if (matcher.matchTrigger(previous, fingerprint).isTriggered())
                {
                    filter.replaceHistory(0, null);
                    break;
                }
            }
        }
        for (CompositeMatcher matcher : matchers)
        {
            matcher.update(fingerprint);
        }
        previous = fingerprint;

        queue.offer(fingerprint);
        FilterResult result = filter.evaluate(fingerprint, state);
        state = result.getState();
        if (result.isMatched() && (!config.getVisitManagerConfig().getVisitDetectionConfig().isCacheEnabled()
                || queue.registerAndCheck(fingerprint)))
        {
            sendVisit(location, result);
        }
    }

    /**
     * Matchers from the visit detection settings: GPS fixes within the distance threshold are one
     * place, and Wi-Fi triggers on joining a new network. Wi-Fi and cells have no rule of their own
     * to compare by.
     */
    private void build(LocationSdkConfig config)
    {
        FingerprintConfig detection = config.getVisitManagerConfig().getVisitDetectionConfig();
        matchers = new HashSet<>();
        matchers.add(new WifiScanMatcher(Collections.<MatchRule<WifiScanResult>>emptySet(),
                Collections.<Trigger<WifiScanResult>>singleton(new WifiTrigger()), 3));
        matchers.add(new GpsScanMatcher(
                Collections.<MatchRule<GpsScanResult>>singleton(new GpsRule(detection.getGpsDistanceThreshold())),
                Collections.<Trigger<GpsScanResult>>emptySet(), 2));
        matchers.add(new MobileNetworkMatcher(Collections.<MatchRule<MobileNetworkScanResult>>emptySet(),
                Collections.<Trigger<MobileNetworkScanResult>>emptySet(), 1));
        filter = new LocationHistoryFilter.LocationHistoryFilterBuilder().setContext(context).setDataSource(store)
                .setMatchers(matchers).setConfig(detection).build();
        queue = new LocationCandidateQueue.LocationCandidateQueueBuilder().setContext(context).setDataSource(store)
                .setMatchers(matchers).setConfig(detection).build();
        engineConfig = config;
    }

    private Fingerprint scan(Location location)
    {
        GpsScanResult gps = new GpsScanResult.Builder()
                .setAccuracy(location.getAccuracy())
                .setTimestamp(location.getTime())
                .setFix(new GpsLocation.Builder()
                        .setLatitude(location.getLatitude())
                        .setLongitude(location.getLongitude())
                        .setAltitude(location.hasAltitude() ? location.getAltitude() : null)
                        .setBearing(location.hasBearing() ? location.getBearing() : null)
                        .setSpeed(location.hasSpeed() ? location.getSpeed() : null)
                        .build())
                .build();
        return new Fingerprint(scanWifi(location.getTime()), gps, scanCells(location.getTime()), location.getTime(),
                SystemClock.elapsedRealtime());
    }

    private WifiScanResult scanWifi(long time)
    {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = manager != null ? manager.getScanResults() : null;
        if (results == null)
        {
            return null;
        }
        WifiInfo info = manager.getConnectionInfo();
        String connected = info != null ? info.getBSSID() : null;
        List<WifiAccessPoint> measures = new ArrayList<>();
        for (ScanResult result : results)
        {
            measures.add(new WifiAccessPoint(result.BSSID, result.SSID, result.level, result.frequency,
                    result.BSSID != null && result.BSSID.equals(connected)));
        }
        Collections.sort(measures, new Comparator<WifiAccessPoint>()
        {
            @Override
            public int compare(WifiAccessPoint left, WifiAccessPoint right)
            {
                return Integer.compare(right.getLevel(), left.getLevel());
            }
        });
        WifiConnectionInfo connection = connected == null ? null : new WifiConnectionInfo.Builder()
                .setBssid(connected)
                .setMacAddress(info.getMacAddress())
                .setSsid(info.getSSID())
                .setRssi(info.getRssi())
                .setFrequency(info.getFrequency())
                .setLinkSpeed(info.getLinkSpeed())
                .build();
        return new WifiScanResult.Builder().setMeasures(measures).setConnectionInfo(connection).setTimestamp(time)
                .setFiveGhzBandSupported(manager.is5GHzBandSupported()).build();
    }

    private MobileNetworkScanResult scanCells(long time)
    {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cells;
        try
        {
            cells = manager != null ? manager.getAllCellInfo() : null;
        }
        catch (SecurityException e)
        {
            cells = null;
        }
        if (cells == null)
        {
            return null;
        }
        List<CellNetworkInfo> result = new ArrayList<>();
        for (CellInfo cell : cells)
        {
            CellNetworkInfo info = new CellNetworkInfo();
            if (cell instanceof CellInfoGsm)
            {
                CellIdentityGsm identity = ((CellInfoGsm) cell).getCellIdentity();
                fill(info, 1, identity.getCid(), identity.getLac(), identity.getMcc(), identity.getMnc());
                info.setSignalStrength(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
            }
            else if (cell instanceof CellInfoLte)
            {
                CellIdentityLte identity = ((CellInfoLte) cell).getCellIdentity();
                fill(info, 2, identity.getCi(), identity.getTac(), identity.getMcc(), identity.getMnc());
                info.setSignalStrength(((CellInfoLte) cell).getCellSignalStrength().getDbm());
            }
            else if (cell instanceof CellInfoWcdma)
            {
                CellIdentityWcdma identity = ((CellInfoWcdma) cell).getCellIdentity();
                fill(info, 3, identity.getCid(), identity.getLac(), identity.getMcc(), identity.getMnc());
                info.setSignalStrength(((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
            }
            else
            {
                continue;
            }
            result.add(info);
        }
        return new MobileNetworkScanResult(result, time);
    }

    private static void fill(CellNetworkInfo info, int type, int cellId, int areaCode, int mcc, int mnc)
    {
        info.setNetworkType(type);
        info.setCellId(cellId);
        info.setAreaCode(areaCode);
        info.setMcc(mcc);
        info.setMnc(mnc);
    }

    /**
     * The visit holds every scan of the stay, from its first fingerprint to the current one; the
     * current fix carries the address.
     */
    private void sendVisit(Location location, FilterResult result)
    {
        SerializableAddress address = addressFactory.create(context, new LocationSample(location));
        List<Fingerprint> stay = new ArrayList<>(filter.history);
        List<WifiScanResult> wifiScans = new ArrayList<>();
        List<GpsScanResult> gpsScans = new ArrayList<>();
        List<MobileNetworkScanResult> mobileScans = new ArrayList<>();
        for (int i = 0; i < stay.size(); i++)
        {
            Fingerprint fingerprint = stay.get(i);
            if (fingerprint.getWifiScan() != null)
            {
                wifiScans.add(fingerprint.getWifiScan());
            }
            if (fingerprint.getMobileNetworkScan() != null)
            {
                mobileScans.add(fingerprint.getMobileNetworkScan());
            }
            GpsScanResult gps = fingerprint.getGpsScan();
            if (gps != null && i == stay.size() - 1)
            {
                gps = new GpsScanResult.Builder().setAccuracy(gps.getAccuracy()).setTimestamp(gps.getTimestamp())
                        .setFix(gps.getFix()).setAddress(address).build();
            }
            if (gps != null)
            {
                gpsScans.add(gps);
            }
        }
        PlaceEvent event = new PlaceEvent.Builder()
                .setWifiScans(wifiScans)
                .setGpsScans(gpsScans)
                .setMobileNetworkScans(mobileScans)
                .setBluetoothScans(Collections.<BluetoothScanResult>emptyList())
                .setMetadata(result.getAttributes())
                .setEventTimestamp(stay.get(0).getTimestamp())
                .setDetectionTimestamp(location.getTime())
                .setTimeZone(TimeZone.getDefault().getID())
                .setEventType("arrival")
                .setVisitId(UUID.randomUUID().toString())
                .build();
        byte[] body;
        try
        {
            body = new PlaceVisit(event).parseToJSON().toString().getBytes(StandardCharsets.UTF_8);
        }
        catch (ChainedException e)
        {
            LocationFactory.getErrorReporter().report(TAG, e, LocationModules.locationModule);
            return;
        }
        LocationFactory.getRequestor().send(new DataPacket(body, DataPacket.TYPE_RECORDS), LocationUrls.getVisitsUrl(),
                new ResultCallback<byte[]>()
                {
                    @Override
                    public void onSuccess(byte[] reply)
                    {
                        DevLogger.i("Visit sent");
                    }

                    @Override
                    public void onError(DataException error)
                    {
                        Log.w(TAG, "Visit not sent", error);
                    }
                });
    }
}
