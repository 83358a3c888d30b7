// Stand-in for the Mapbox Navigation UI's NavigationViewOptions (see NavigationView): holds what
// it was given.
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener;

/**
 * Holds the navigation listener its Builder sets, and gives null when none was set.
 */
public class NavigationViewOptions extends BaseNavigationOptions {

  private NavigationListener navigationListener;

  public static Builder builder() {
    return new Builder();
  }

  public NavigationListener navigationListener() {
    return navigationListener;
  }

  public static class Builder extends BaseNavigationOptions.Builder<Builder, NavigationViewOptions> {

    Builder() {
      super(new NavigationViewOptions());
    }

    public Builder navigationListener(NavigationListener navigationListener) {
      options.navigationListener = navigationListener;
      return this;
    }
  }
}
