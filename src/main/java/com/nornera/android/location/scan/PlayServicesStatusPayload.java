/*
 * Flattens a PlayServicesStatus into a serializable map under snake_case keys that match its
 * JsonField names. The only static entry point is fromStatus, which copies the four values into a
 * throwaway instance and returns what toMap builds.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlayServicesStatusPayload extends JsonModel {

  @JsonField(name = "has_google_play_services")
  private boolean hasPlayServices;

  @JsonField(name = "has_google_play_ads")
  private boolean hasPlayAds;

  @JsonField(name = "has_google_play_location")
  private boolean hasPlayLocation;

  @JsonField(name = "google_play_services_version")
  private int playServicesVersion;

  public PlayServicesStatusPayload() {
  }

  private PlayServicesStatusPayload(PlayServicesStatus status) {
    hasPlayServices = status.hasPlayServices();
    hasPlayAds = status.hasPlayAds();
    hasPlayLocation = status.hasPlayLocation();
    playServicesVersion = status.getPlayServicesVersion();
  }

  public static Map<String, Serializable> fromStatus(PlayServicesStatus status) {
    return new PlayServicesStatusPayload(status).toMap();
  }

  private Map<String, Serializable> toMap() {
    Map<String, Serializable> map = new HashMap<>();
    map.put("has_google_play_services", hasPlayServices);
    map.put("has_google_play_ads", hasPlayAds);
    map.put("has_google_play_location", hasPlayLocation);
    // The int version is autoboxed to Integer, which satisfies the Serializable value type every
    // map entry needs.
    map.put("google_play_services_version", playServicesVersion);
    return map;
  }
}
