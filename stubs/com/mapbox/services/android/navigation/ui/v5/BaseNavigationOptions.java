// Part of the stand-in for the Mapbox Navigation UI (see NavigationView): what
// NavigationViewOptions and NavigationLauncherOptions both hold, each what it was given.
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public abstract class BaseNavigationOptions {

  DirectionsRoute directionsRoute;
  boolean shouldSimulateRoute;
  String offlineRoutingTilesPath;
  String offlineRoutingTilesVersion;
  MapOfflineOptions offlineMapOptions;

  public DirectionsRoute directionsRoute() {
    return directionsRoute;
  }

  public boolean shouldSimulateRoute() {
    return shouldSimulateRoute;
  }

  public String offlineRoutingTilesPath() {
    return offlineRoutingTilesPath;
  }

  public String offlineRoutingTilesVersion() {
    return offlineRoutingTilesVersion;
  }

  public MapOfflineOptions offlineMapOptions() {
    return offlineMapOptions;
  }

  /** B is the builder's own type, O what it builds. */
  @SuppressWarnings("unchecked")
  public abstract static class Builder<B extends Builder<B, O>, O extends BaseNavigationOptions> {

    protected final O options;

    protected Builder(O options) {
      this.options = options;
    }

    public B directionsRoute(DirectionsRoute directionsRoute) {
      options.directionsRoute = directionsRoute;
      return (B) this;
    }

    public B shouldSimulateRoute(boolean shouldSimulateRoute) {
      options.shouldSimulateRoute = shouldSimulateRoute;
      return (B) this;
    }

    public B offlineRoutingTilesPath(String offlineRoutingTilesPath) {
      options.offlineRoutingTilesPath = offlineRoutingTilesPath;
      return (B) this;
    }

    public B offlineRoutingTilesVersion(String offlineRoutingTilesVersion) {
      options.offlineRoutingTilesVersion = offlineRoutingTilesVersion;
      return (B) this;
    }

    public B offlineMapOptions(MapOfflineOptions offlineMapOptions) {
      options.offlineMapOptions = offlineMapOptions;
      return (B) this;
    }

    /**
     * Returns the one object this builder has been filling, not a new copy, so setters called
     * after build still change it; the library's builders make a new immutable options object on
     * each build.
     */
    public O build() {
      return options;
    }
  }
}
