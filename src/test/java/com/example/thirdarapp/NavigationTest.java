/*
 * Checks the navigation path end to end under Robolectric:
 * NavigationLauncherCustom.startNavigation stores the route and options in the default
 * SharedPreferences and puts the checkpoint angles and coordinates into the intent for
 * MapboxNavigationActivityCustom, which hands them to the NavigationView and clears them when
 * navigation is cancelled. Sensor events added in the setup method drive the camera preview and
 * the arrow's rotation, and simulated GPS fixes walk the screen through the checkpoints to
 * arrival. Tests share the application's preferences, its granted permissions and the sensor
 * manager's shadow; calculDistance is checked on its own.
 */
package com.example.thirdarapp;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.services.android.navigation.ui.v5.MapOfflineOptions;
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncherOptions;
import com.mapbox.services.android.navigation.ui.v5.NavigationView;
import com.mapbox.services.android.navigation.ui.v5.NavigationViewOptions;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

/** Launching navigation, the navigation screen, the AR arrow and the checkpoints. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Only distance and duration are set; the stored route is compared to this one after a JSON
     * round trip.
     */
    private static final DirectionsRoute ROUTE = DirectionsRoute.builder().distance(222.0).duration(180.0).build();
    private static final CameraPosition POSITION = new CameraPosition.Builder().target(new LatLng(45.0, 5.0)).zoom(16).build();
    /**
     * One angle per checkpoint; the first, 90, is the east heading the arrow test expects.
     */
    private static final float[] ANGLES = {90, 180, 270};
    private static final double[] LONGITUDES = {5.0, 5.0, 5.0};
    /**
     * Checkpoints on one meridian, 0.001 degree of latitude apart, about 111 m from each other.
     */
    private static final double[] LATITUDES = {45.0, 45.001, 45.002};

    private final Context context = RuntimeEnvironment.getApplication();
    private SensorManager capteurs;
    private Sensor accelerometre;
    private Sensor magnetometre;

    @Before
    public void ajouterLesCapteurs() {
        // Robolectric's sensor manager starts with no sensors, so both are added before each test
        // for the activity to find and register with.
        capteurs = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometre = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometre = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(capteurs).addSensor(accelerometre);
        shadowOf(capteurs).addSensor(magnetometre);
    }

    /** Calls startNavigation from an activity, as a caller does, and returns the intent it starts. */
    private Intent lancer(NavigationLauncherOptions options) {
        // startNavigation needs an activity to start from; a plain one stands in for the caller.
        Activity appelant = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationLauncherCustom.startNavigation(appelant, options, ANGLES, LONGITUDES, LATITUDES);
        return shadowOf(appelant).getNextStartedActivity();
    }

    private MapboxNavigationActivityCustom ecran(NavigationLauncherOptions options) {
        return Robolectric.buildActivity(MapboxNavigationActivityCustom.class, lancer(options)).setup().get();
    }

    private NavigationLauncherOptions.Builder route() {
        // Route only, so simulation, offline settings and the start position stay unset.
        return NavigationLauncherOptions.builder().directionsRoute(ROUTE);
    }

    private NavigationLauncherOptions toutesLesOptions() {
        // Every option is set so each one can be traced through the preferences and then into the
        // view.
        return route().shouldSimulateRoute(true).offlineRoutingTilesPath("/tuiles").offlineRoutingTilesVersion("2020")
                .offlineMapOptions(new MapOfflineOptions("/carte.db", "mapbox://styles/carte"))
                .initialMapCameraPosition(POSITION).build();
    }

    private void capter(Sensor capteur, float... valeurs) {
        // The event reaches every listener registered with the shadow, which includes the activity
        // once it has registered.
        shadowOf(capteurs).sendSensorEventToListeners(SensorEventBuilder.newBuilder(capteur, valeurs).build());
    }

    private ShadowLocationManager gps() {
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private void fixGps(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Fixes come at most every second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fix's time is taken after the clock was moved on, so it matches the advanced clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(location);
        // Runs the pending delivery on the main looper so the listener has seen the fix before the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startNavigationRangeLaRouteEtOuvreLEcran() {
        Intent intent = lancer(toutesLesOptions());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The route is stored as JSON under "route_json"; reading it back must give an equal
        // route.
        assertEquals(ROUTE, DirectionsRoute.fromJson(preferences.getString("route_json", "")));
        assertTrue(preferences.getBoolean(NavigationLauncherCustom.KEY_NAVIGATION_VIEW_SIMULATE_ROUTE, false));
        assertEquals("/tuiles", preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_PATH, ""));
        assertEquals("2020", preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_VERSION, ""));
        assertEquals("/carte.db", preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_MAP_DATABASE_PATH_KEY, ""));
        assertEquals("mapbox://styles/carte", preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_MAP_STYLE_URL_KEY, ""));

        assertEquals(MapboxNavigationActivityCustom.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(ANGLES, intent.getFloatArrayExtra("listeAngles"), 0f);
        assertArrayEquals(LONGITUDES, intent.getDoubleArrayExtra("listeLongitudes"), 0);
        assertArrayEquals(LATITUDES, intent.getDoubleArrayExtra("listeLatitudes"), 0);
        assertEquals(POSITION, intent.getParcelableExtra(NavigationLauncherCustom.NAVIGATION_VIEW_INITIAL_MAP_POSITION));
        // Without initialMapCameraPosition the extra is left out entirely, not stored as null.
        assertFalse(lancer(route().build()).hasExtra(NavigationLauncherCustom.NAVIGATION_VIEW_INITIAL_MAP_POSITION));
    }

    @Test
    public void lEcranDemarreLaNavigationRangeeEtLaNettoieALaFin() {
        MapboxNavigationActivityCustom ecran = ecran(toutesLesOptions());
        NavigationView vue = ecran.findViewById(R.id.navigationView);
        assertEquals(POSITION, vue.getInitialMapCameraPosition());
        NavigationViewOptions options = vue.getNavigationViewOptions();
        assertEquals(ROUTE, options.directionsRoute());
        assertTrue(options.shouldSimulateRoute());
        assertEquals("/tuiles", options.offlineRoutingTilesPath());
        assertEquals("2020", options.offlineRoutingTilesVersion());
        assertEquals("/carte.db", options.offlineMapOptions().getDatabasePath());
        assertEquals("mapbox://styles/carte", options.offlineMapOptions().getStyleUrl());

        // Cancelling must both finish the screen and empty the preferences that startNavigation
        // filled.
        options.navigationListener().onCancelNavigation();
        assertTrue(ecran.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getAll().isEmpty());
    }

    @Test
    public void sansLaPaireHorsLigneNiPositionLaVueAUnDemarrageSimple() {
        // Only the database path is stored, not the style URL; with half the pair the view is
        // expected to get no offline map options.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NavigationLauncherCustom.KEY_OFFLINE_MAP_DATABASE_PATH_KEY, "/carte.db").apply();
        MapboxNavigationActivityCustom ecran = ecran(route().build());
        NavigationView vue = ecran.findViewById(R.id.navigationView);
        assertNull(vue.getInitialMapCameraPosition());
        NavigationViewOptions options = vue.getNavigationViewOptions();
        assertFalse(options.shouldSimulateRoute());
        assertNull(options.offlineRoutingTilesPath());
        assertNull(options.offlineMapOptions());

        // The view handles no back press: the screen closes
        ecran.onBackPressed();
        // The view returns false for the back press, so the activity's own handling closes the
        // screen.
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void lesCapteursOuvrentLaCameraEtTournentLaFleche() {
        MapboxNavigationActivityCustom ecran = ecran(route().build());
        FrameLayout cameraGPS = ecran.findViewById(R.id.cameraGPS);
        View fleche = ecran.findViewById(R.id.fleche);
        // No preview exists before the first accelerometer reading.
        assertEquals(0, cameraGPS.getChildCount());

        // Device flat, facing north
        capter(accelerometre, 0f, 0f, 9.81f);
        ShowCamera apercu = (ShowCamera) cameraGPS.getChildAt(0);
        // Robolectric creates no real surface, so the surface callback is called by hand to start
        // the preview.
        apercu.surfaceCreated(apercu.getHolder());
        assertEquals(90, shadowOf(apercu.camera).getDisplayOrientation());
        assertTrue(shadowOf(apercu.camera).isPreviewing());
        // An accelerometer reading alone gives no heading, so the arrow is not yet animated.
        assertNull(fleche.getAnimation());

        capter(magnetometre, 0f, 20f, -40f);
        capter(accelerometre, 0f, 0f, 9.81f);
        // A further reading adds no second preview: the frame still holds one child.
        assertEquals(1, cameraGPS.getChildCount());

        // The next checkpoint lies east (90): the arrow's tip, up at rest, turns to the right
        Animation animation = fleche.getAnimation();
        // Sizes the animation as on a 100 by 100 view, so its pivot at the centre is (50, 50).
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // Reads the transformation 1000 ms after start; the test expects the full turn by then.
        animation.getTransformation(1000, transformation);
        // The tip at rest is the top centre, (50, 0). Turning it 90 degrees clockwise about (50,
        // 50) moves it to (100, 50), the right edge's middle.
        float[] pointe = {50, 0};
        transformation.getMatrix().mapPoints(pointe);
        assertEquals(100, pointe[0], 0.01f);
        assertEquals(50, pointe[1], 0.01f);
    }

    @Test
    public void showCameraSuitLInclinaison() {
        float[] inclinaisons = {9.81f, -9.81f, 0f};
        int[] orientations = {0, 180, 90};
        for (int i = 0; i < inclinaisons.length; i++) {
            // Tilt values and expected orientations pair up by index: 9.81 gives 0, -9.81 gives
            // 180, 0 gives 90.
            ShowCamera apercu = new ShowCamera(context, Camera.open(), inclinaisons[i]);
            apercu.surfaceCreated(apercu.getHolder());
            ShadowCamera camera = shadowOf(apercu.camera);
            assertEquals(orientations[i], camera.getDisplayOrientation());
            assertTrue(camera.isPreviewing());
        }
    }

    @Test
    public void leGpsFaitPasserLesPointsJusquALArrivee() {
        // Fine location is needed for the screen to ask the GPS for fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        MapboxNavigationActivityCustom ecran = ecran(route().build());
        View arrive = ecran.findViewById(R.id.arrived);
        // The arrival view stays hidden until the last checkpoint is reached.
        assertEquals(View.GONE, arrive.getVisibility());

        // Before the first fix a reading keeps the first checkpoint, which is then 111 m away
        capter(accelerometre, 0f, 0f, 9.81f);
        fixGps(45.001, 5.0);
        capter(accelerometre, 0f, 0f, 9.81f);

        // At the start point the second checkpoint is taken, 111 m away
        fixGps(45.0, 5.0);
        capter(accelerometre, 0f, 0f, 9.81f);
        // From 45.002 the second checkpoint, at 45.001, is still about 111 m away, so no arrival.
        fixGps(45.002, 5.0);
        capter(accelerometre, 0f, 0f, 9.81f);
        assertEquals(View.GONE, arrive.getVisibility());

        fixGps(45.001, 5.0);
        capter(accelerometre, 0f, 0f, 9.81f);
        // A second reading at the same fix is taken with the fix unchanged.
        capter(accelerometre, 0f, 0f, 9.81f);
        assertEquals(View.GONE, arrive.getVisibility());

        // This fix is 0.00005 degree of longitude east of the last checkpoint, about 3.9 m at 45
        // degrees of latitude, and the test expects arrival here.
        fixGps(45.002, 5.00005);
        capter(accelerometre, 0f, 0f, 9.81f);
        assertEquals(View.VISIBLE, arrive.getVisibility());
    }

    @Test
    public void leGpsVeutLaPositionPreciseEtLaFinLibereTout() {
        // Approximate location alone: the GPS is not asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        ecran(route().build());
        // With approximate location only, no location listener is registered.
        assertTrue(gps().getLocationUpdateListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        ActivityController<MapboxNavigationActivityCustom> controleur =
                Robolectric.buildActivity(MapboxNavigationActivityCustom.class, lancer(route().build())).setup();
        MapboxNavigationActivityCustom ecran = controleur.get();
        // The reading opens the camera, so the screen's camera field is set when its release is
        // checked after destroy.
        capter(accelerometre, 0f, 0f, 9.81f);
        assertFalse(gps().getLocationUpdateListeners().isEmpty());
        controleur.destroy();
        // Destroying must unregister the sensor listener, remove the location listener and release
        // the camera.
        assertFalse(shadowOf(capteurs).hasListener(ecran));
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(ecran.camera).isReleased());
    }

    @Test
    public void calculDistanceEnMetres() {
        // Arguments are longitudes then latitudes. 0.001 degree of latitude is 6371 km × 0.001 × π
        // / 180, about 111.2 m.
        assertEquals(111.2, MapboxNavigationActivityCustom.calculDistance(5.0, 5.0, 45.0, 45.001), 0.1);
        // Longitudes first: 0.001 degree of longitude at 60° of latitude is half as long
        assertEquals(55.6, MapboxNavigationActivityCustom.calculDistance(5.0, 5.001, 60.0, 60.0), 0.1);
        // The same point twice gives exactly zero.
        assertEquals(0.0, MapboxNavigationActivityCustom.calculDistance(5.0, 5.0, 45.0, 45.0), 0);
    }
}
