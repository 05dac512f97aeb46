/*
 * Read-only holder for the Play services version number and three availability flags, with equals
 * and hashCode computed over all four fields.
 */
package com.nornera.android.location.scan;

public class PlayServicesStatus {

  private int playServicesVersion;
  private boolean hasPlayAds;
  private boolean hasPlayLocation;
  private boolean hasPlayServices;

  public PlayServicesStatus(int playServicesVersion,
                            boolean hasPlayAds,
                            boolean hasPlayLocation,
                            boolean hasPlayServices) {
    this.playServicesVersion = playServicesVersion;
    this.hasPlayAds = hasPlayAds;
    this.hasPlayLocation = hasPlayLocation;
    this.hasPlayServices = hasPlayServices;
  }

  public int getPlayServicesVersion() {
    return playServicesVersion;
  }

  public boolean hasPlayServices() {
    return hasPlayServices;
  }

  public boolean hasPlayLocation() {
    return hasPlayLocation;
  }

  public boolean hasPlayAds() {
    return hasPlayAds;
  }

  /**
   * Equal only when the other object has the same runtime class and identical values in all four
   * fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PlayServicesStatus that = (PlayServicesStatus) o;

    if (playServicesVersion != that.playServicesVersion) return false;
    if (hasPlayAds != that.hasPlayAds) return false;
    if (hasPlayLocation != that.hasPlayLocation) return false;
    return hasPlayServices == that.hasPlayServices;
  }

  @Override
  public int hashCode() {
    // Starts from the version and folds in each flag with the multiplier 31, a flag adding 1 when
    // true. For example, version 5 with ads, no location and services gives 5, then 156, then
    // 4836, then 149917.
    int result = playServicesVersion;
    result = 31 * result + (hasPlayAds ? 1 : 0);
    result = 31 * result + (hasPlayLocation ? 1 : 0);
    result = 31 * result + (hasPlayServices ? 1 : 0);
    return result;
  }
}
