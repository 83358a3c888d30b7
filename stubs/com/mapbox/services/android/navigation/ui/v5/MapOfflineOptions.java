// Stand-in for the Mapbox Navigation UI's MapOfflineOptions (see NavigationView).
package com.mapbox.services.android.navigation.ui.v5;

/**
 * Holds a database path and style URL, both fixed when it is built.
 */
public class MapOfflineOptions {

  private final String databasePath;
  private final String styleUrl;

  public MapOfflineOptions(String databasePath, String styleUrl) {
    this.databasePath = databasePath;
    this.styleUrl = styleUrl;
  }

  public String getDatabasePath() {
    return databasePath;
  }

  public String getStyleUrl() {
    return styleUrl;
  }
}
