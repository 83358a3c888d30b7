// Stand-in for the Mapbox Navigation UI's NavigationView. The UI is served only at 0.26.0, which
// has no MapOfflineOptions nor offline options, and its view is a map renderer: this plain view
// takes the calls the app makes, reports ready at once and keeps what it was given.
package com.mapbox.services.android.navigation.ui.v5;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public class NavigationView extends FrameLayout {

  private CameraPosition initialMapCameraPosition;
  private NavigationViewOptions options;

  public NavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void onCreate(Bundle savedInstanceState) {}

  public void onStart() {}

  public void onResume() {}

  public void onLowMemory() {}

  public void onPause() {}

  public void onStop() {}

  public void onDestroy() {}

  public void onSaveInstanceState(Bundle outState) {}

  public void onRestoreInstanceState(Bundle savedInstanceState) {}

  /** Returns whether the view handled the press: nothing of it is open to close. */
  public boolean onBackPressed() {
    return false;
  }

  public void initialize(OnNavigationReadyCallback callback) {
    callback.onNavigationReady(false);
  }

  public void initialize(OnNavigationReadyCallback callback, CameraPosition initialMapCameraPosition) {
    this.initialMapCameraPosition = initialMapCameraPosition;
    callback.onNavigationReady(false);
  }

  public void startNavigation(NavigationViewOptions options) {
    this.options = options;
    if (options.navigationListener() != null) {
      options.navigationListener().onNavigationRunning();
    }
  }

  /** What initialize was given, for checking. */
  public CameraPosition getInitialMapCameraPosition() {
    return initialMapCameraPosition;
  }

  /** What startNavigation was given, for checking. */
  public NavigationViewOptions getNavigationViewOptions() {
    return options;
  }
}
