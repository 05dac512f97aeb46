/*
 * Static helpers that scan Wi-Fi access point collections and stop at the first hit in iteration
 * order. They either return that access point, or a new network info built from its BSSID and
 * SSID, or report whether any SSID contains a keyword. A null or false result means nothing
 * qualified, including for an empty collection.
 */
package com.nornera.android.location.scan;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class Matchers
{
  /**
   * Returns null when the collection is empty or no entry is valid.
   */
  public static WifiAccessPoint findFirstValid(Collection<WifiAccessPoint> signals)
  {
    for (WifiAccessPoint signal : signals)
    {
      if (signal.isValid())
      {
        return signal;
      }
    }
    return null;
  }
  
  /**
   * Only the first connected access point in iteration order is used; null when none is connected.
   */
  public static WifiNetworkInfo findFirstConnected(Collection<WifiAccessPoint> accessPoints)
  {
    for (WifiAccessPoint accessPoint : accessPoints)
    {
      if (accessPoint.isConnected())
      {
        return new WifiNetworkInfo(accessPoint.getBssid(), accessPoint.getSsid());
      }
    }
    return null;
  }

  public static boolean containsAnyKeyword(Collection<WifiAccessPoint> networks, List<String> filter)
  {
    for (WifiAccessPoint network : networks)
    {
      String ssid = network.getSsid();
      // Access points without an SSID are skipped rather than compared.
      if (ssid != null && containsIgnoreCase(ssid, filter))
      {
        return true;
      }
    }
    return false;
  }

  private static boolean containsIgnoreCase(String ssid, List<String> filter)
  {
    boolean found = false;
    for (String filterKeyword : filter)
    {
      // Both sides are lowercased with the default locale, so SSID "Cafe_Guest" matches keyword
      // "CAFE"; an empty keyword matches every SSID.
      if (ssid.toLowerCase(Locale.getDefault()).contains(filterKeyword.toLowerCase(Locale.getDefault())))
      {
        found = true;
        break;
      }
    }
    return found;
  }
}
