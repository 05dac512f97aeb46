/*
 * Watches Wi-Fi scans for a move onto a newly connected network. update stores the BSSID that
 * Matchers.findFirstValid returns for a snapshot's scan, and evaluate compares the current scan
 * against it. update must have stored a non-null BSSID before evaluate can give 1, because
 * hasChangedBssid returns false while the field is null.
 */
package com.nornera.android.location.scan;

import java.util.Collection;

/**
 * Gives value 1 when the previous scan had no connected access point, the current one has one, and
 * the strongest BSSID differs from the one recorded by update.
 */
public class WifiTrigger implements Trigger<WifiScanResult>
{
	/**
	 * Null until update sees a scan with a valid access point. Each update call overwrites it,
	 * possibly with null.
	 */
	String strongestBssid;

	@Override
	public TriggerResult evaluate(WifiScanResult previous, WifiScanResult current)
	{
		if(previous == null || current == null)
			return new TriggerResult("wifi_trigger", 0);

		Collection<WifiAccessPoint> previousMeasures = previous.getMeasures();
		Collection<WifiAccessPoint> currentMeasures = current.getMeasures();

		// All conditions must hold. For example, no connected AP before, one now, stored BSSID A
		// and current first valid BSSID B gives 1. If the current BSSID is also A, or the previous
		// scan was already connected, the result is 0.
		if(previousMeasures != null && currentMeasures != null &&
				!hasConnectedAp(previousMeasures) && hasConnectedAp(currentMeasures)
				&& hasChangedBssid(currentMeasures))
			return new TriggerResult("wifi_trigger", 1);

		return new TriggerResult("wifi_trigger", 0);
	}

	/**
	 * Returns true at the first access point reporting a connection. An empty collection gives
	 * false.
	 */
	private boolean hasConnectedAp(Collection<WifiAccessPoint> aps)
	{
		for (WifiAccessPoint ap : aps)
		{
			if (ap.isConnected())
				return true;
		}
		return false;
	}

	@Override
	public void update(Fingerprint snapshot)
	{
		strongestBssid = findStrongestBssid(snapshot.getWifiScan());
	}

	private String findStrongestBssid(WifiScanResult wifiScan)
	{
		if(wifiScan != null)
		{
			Collection<WifiAccessPoint> measures = wifiScan.getMeasures();
			if (measures != null)
			{
				WifiAccessPoint strongestEntry = Matchers.findFirstValid(measures);
				if (strongestEntry != null)
					return strongestEntry.getBssid();
			}
		}
		return null;
	}

	private boolean hasChangedBssid(Collection<WifiAccessPoint> currentMeasures)
	{
		if(strongestBssid != null)
		{
			WifiAccessPoint strongest = Matchers.findFirstValid(currentMeasures);
			// A null BSSID on the current access point counts as changed, because equals against
			// null is false.
			if(strongest != null && !strongestBssid.equals(strongest.getBssid()))
			{
				return true;
			}
		}
		return false;
	}
}
