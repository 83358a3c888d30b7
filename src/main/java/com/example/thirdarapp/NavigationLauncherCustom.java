package com.example.thirdarapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncherOptions;

/**
 * This class launches the {@link MapboxNavigationActivityCustom} activity with all the necessary data. The
 * {@link #startNavigation(Activity, NavigationLauncherOptions, float[], double[], double[])} method does no validation checks
 * on the {@link NavigationLauncherOptions} data.
 */
public class NavigationLauncherCustom {

  /** The Constant NAVIGATION_VIEW_INITIAL_MAP_POSITION. */
  static final String NAVIGATION_VIEW_INITIAL_MAP_POSITION = "navigation_view_initial_map_position";

  /** The Constant KEY_ROUTE. */
  private static final String KEY_ROUTE = "route_json";

  /** The Constant KEY_NAVIGATION_VIEW_SIMULATE_ROUTE. */
  static final String KEY_NAVIGATION_VIEW_SIMULATE_ROUTE = "navigation_view_simulate_route";

  /** The Constant KEY_NAVIGATION_VIEW_THEME_PREFERENCE. */
  public static final String KEY_NAVIGATION_VIEW_THEME_PREFERENCE = "navigation_view_theme_preference";

  /** The Constant KEY_NAVIGATION_VIEW_LIGHT_THEME. */
  public static final String KEY_NAVIGATION_VIEW_LIGHT_THEME = "navigation_view_light_theme";

  /** The Constant KEY_NAVIGATION_VIEW_DARK_THEME. */
  public static final String KEY_NAVIGATION_VIEW_DARK_THEME = "navigation_view_dark_theme";

  /** The Constant KEY_OFFLINE_PATH. */
  public static final String KEY_OFFLINE_PATH = "offline_path_key";

  /** The Constant KEY_OFFLINE_VERSION. */
  public static final String KEY_OFFLINE_VERSION = "offline_version_key";

  /** The Constant KEY_OFFLINE_MAP_DATABASE_PATH_KEY. */
  public static final String KEY_OFFLINE_MAP_DATABASE_PATH_KEY = "offline_map_database_path_key";

  /** The Constant KEY_OFFLINE_MAP_STYLE_URL_KEY. */
  public static final String KEY_OFFLINE_MAP_STYLE_URL_KEY = "offline_map_style_url_key";

  /**
   * Launches the {@link MapboxNavigationActivityCustom}. The options
   * object must have a valid {@link DirectionsRoute} set using {@link NavigationLauncherOptions.Builder#directionsRoute(DirectionsRoute)}.
   *
   * @param activity the activity
   * @param options  a {@link NavigationLauncherOptions} object
   * @param angles the angles
   * @param positionsLong the positions long
   * @param positionsLat the positions lat
   */
  public static void startNavigation(final Activity activity, @NonNull final NavigationLauncherOptions options, float[] angles, double[] positionsLong, double[] positionsLat) {
    // The route and settings travel through default shared preferences, which
    // MapboxNavigationActivityCustom reads back. cleanUpPreferences removes them again.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    storeDirectionsRouteValue(options, editor);
    storeConfiguration(options, editor);
    storeThemePreferences(options, editor);
    storeOfflinePath(options, editor);
    storeOfflineVersion(options, editor);
    // The database path and style URL are stored only as a pair. The activity uses them only when
    // both are non-empty.
    if (options.offlineMapOptions() != null) {
      storeOfflineMapDatabasePath(options, editor);
      storeOfflineMapStyleUrl(options, editor);
    }
    // apply updates the in-memory preferences at once, so the activity started below already sees
    // these values.
    editor.apply();

    // The checkpoint arrays go as extras under keys the activity reads in onCreate. The activity
    // indexes all three with the same checkpoint index.
    Intent navigationActivity = new Intent(activity, MapboxNavigationActivityCustom.class);
    navigationActivity.putExtra("listeAngles",angles);
    navigationActivity.putExtra("listeLongitudes",positionsLong);
    navigationActivity.putExtra("listeLatitudes",positionsLat);
    storeInitialMapPosition(options, navigationActivity);
    activity.startActivity(navigationActivity);
  }

  /**
   * Extract route.
   *
   * @param context the context
   * @return the directions route
   */
  static DirectionsRoute extractRoute(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String routeJson = preferences.getString(KEY_ROUTE, "");
    // An empty string is passed to fromJson when no route was stored.
    return DirectionsRoute.fromJson(routeJson);
  }

  /**
   * Clean up preferences.
   *
   * @param context the context
   */
  static void cleanUpPreferences(Context context) {
    // Removes every key that startNavigation writes.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .remove(KEY_ROUTE)
        .remove(KEY_NAVIGATION_VIEW_SIMULATE_ROUTE)
        .remove(KEY_NAVIGATION_VIEW_THEME_PREFERENCE)
        .remove(KEY_NAVIGATION_VIEW_LIGHT_THEME)
        .remove(KEY_NAVIGATION_VIEW_DARK_THEME)
        .remove(KEY_OFFLINE_PATH)
        .remove(KEY_OFFLINE_VERSION)
        .remove(KEY_OFFLINE_MAP_DATABASE_PATH_KEY)
        .remove(KEY_OFFLINE_MAP_STYLE_URL_KEY)
        .apply();
  }

  /**
   * Store directions route value.
   *
   * @param options the options
   * @param editor the editor
   */
  private static void storeDirectionsRouteValue(NavigationLauncherOptions options, SharedPreferences.Editor editor) {
    // The route is stored as its JSON form, so options must carry a route.
    editor.putString(KEY_ROUTE, options.directionsRoute().toJson());
  }

  /**
   * Store configuration.
   *
   * @param options the options
   * @param editor the editor
   */
  private static void storeConfiguration(NavigationLauncherOptions options, SharedPreferences.Editor editor) {
    editor.putBoolean(KEY_NAVIGATION_VIEW_SIMULATE_ROUTE, options.shouldSimulateRoute());
  }

  /**
   * Store theme preferences.
   *
   * @param options the options
   * @param editor the editor
   */
  private static void storeThemePreferences(NavigationLauncherOptions options, SharedPreferences.Editor editor) {
    // The presence flag is always written, but each theme id only when it is set. An unset id
    // leaves any older stored value in place until cleanUpPreferences runs.
    boolean isThemePresent = (options.lightThemeResId() != null || options.darkThemeResId() != null);
    editor.putBoolean(KEY_NAVIGATION_VIEW_THEME_PREFERENCE, isThemePresent);
    if (isThemePresent) {
      if (options.lightThemeResId() != null) {
        editor.putInt(KEY_NAVIGATION_VIEW_LIGHT_THEME, options.lightThemeResId());
      }
      if (options.darkThemeResId() != null) {
        editor.putInt(KEY_NAVIGATION_VIEW_DARK_THEME, options.darkThemeResId());
      }
    }
  }

  /**
   * Store initial map position.
   *
   * @param options the options
   * @param intent the intent
   */
  private static void storeInitialMapPosition(NavigationLauncherOptions options, Intent intent) {
    // This extra is optional; the activity falls back to a default camera without it.
    if (options.initialMapCameraPosition() != null) {
      intent.putExtra(NAVIGATION_VIEW_INITIAL_MAP_POSITION, options.initialMapCameraPosition());
    }
  }

  /**
   * Store offline path.
   *
   * @param options the options
   * @param editor the editor
   */
  private static void storeOfflinePath(NavigationLauncherOptions options, SharedPreferences.Editor editor) {
    editor.putString(KEY_OFFLINE_PATH, options.offlineRoutingTilesPath());
  }

  /**
   * Store offline version.
   *
   * @param options the options
   * @param editor the editor
   */
  private static void storeOfflineVersion(NavigationLauncherOptions options, SharedPreferences.Editor editor) {
    editor.putString(KEY_OFFLINE_VERSION, options.offlineRoutingTilesVersion());
  }

  /**
   * Store offline map database path.
   *
   * @param options the options
   * @param editor the editor
   */
  private static void storeOfflineMapDatabasePath(NavigationLauncherOptions options, SharedPreferences.Editor editor) {
    editor.putString(KEY_OFFLINE_MAP_DATABASE_PATH_KEY, options.offlineMapOptions().getDatabasePath());
  }

  /**
   * Store offline map style url.
   *
   * @param options the options
   * @param editor the editor
   */
  private static void storeOfflineMapStyleUrl(NavigationLauncherOptions options, SharedPreferences.Editor editor) {
    editor.putString(KEY_OFFLINE_MAP_STYLE_URL_KEY, options.offlineMapOptions().getStyleUrl());
  }
}
