// Stand-in for the Mapbox Navigation UI's NavigationLauncherOptions (see NavigationView): holds
// what it was given.
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.mapboxsdk.camera.CameraPosition;

/**
 * Holds theme resource ids and a starting map camera position; each Builder setter writes into the
 * instance the Builder passed to the BaseNavigationOptions.Builder constructor.
 */
public class NavigationLauncherOptions extends BaseNavigationOptions {

  private Integer lightThemeResId;
  private Integer darkThemeResId;
  private CameraPosition initialMapCameraPosition;

  public static Builder builder() {
    return new Builder();
  }

  public Integer lightThemeResId() {
    return lightThemeResId;
  }

  public Integer darkThemeResId() {
    return darkThemeResId;
  }

  public CameraPosition initialMapCameraPosition() {
    return initialMapCameraPosition;
  }

  public static class Builder extends BaseNavigationOptions.Builder<Builder, NavigationLauncherOptions> {

    Builder() {
      super(new NavigationLauncherOptions());
    }

    public Builder lightThemeResId(Integer lightThemeResId) {
      options.lightThemeResId = lightThemeResId;
      return this;
    }

    public Builder darkThemeResId(Integer darkThemeResId) {
      options.darkThemeResId = darkThemeResId;
      return this;
    }

    public Builder initialMapCameraPosition(CameraPosition initialMapCameraPosition) {
      options.initialMapCameraPosition = initialMapCameraPosition;
      return this;
    }
  }
}
