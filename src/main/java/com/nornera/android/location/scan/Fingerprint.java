package com.nornera.android.location.scan;

/**
 * The scans of one scanning round, taken at one moment: the snapshot that the matchers compare.
 * Any scan may be null.
 */
public class Fingerprint
{
	private WifiScanResult wifiScan;
	private GpsScanResult gpsScan;
	private MobileNetworkScanResult mobileNetworkScan;
	/**
	 * Wall-clock time of the round, in milliseconds since the epoch.
	 */
	private long timestamp;
	/**
	 * SystemClock.elapsedRealtime of the round; it restarts at boot.
	 */
	private long elapsedRealtime;

	public Fingerprint(WifiScanResult wifiScan, GpsScanResult gpsScan, MobileNetworkScanResult mobileNetworkScan,
			long timestamp, long elapsedRealtime)
	{
		this.wifiScan = wifiScan;
		this.gpsScan = gpsScan;
		this.mobileNetworkScan = mobileNetworkScan;
		this.timestamp = timestamp;
		this.elapsedRealtime = elapsedRealtime;
	}

	public WifiScanResult getWifiScan()
	{
		return wifiScan;
	}

	public GpsScanResult getGpsScan()
	{
		return gpsScan;
	}

	public MobileNetworkScanResult getMobileNetworkScan()
	{
		return mobileNetworkScan;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public long getElapsedRealtime()
	{
		return elapsedRealtime;
	}
}
