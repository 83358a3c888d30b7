/*
 * Runs a Mapbox turn-by-turn view next to a camera preview and an arrow that points toward the
 * next of a list of checkpoints. Checkpoint bearings, longitudes and latitudes arrive as intent
 * extras, while the route and navigation settings are read back from default shared preferences
 * once the view calls onNavigationReady. GPS fixes update the distance in meters to the current
 * checkpoint. Each accelerometer or magnetometer event turns the arrow by the compass azimuth
 * minus that checkpoint's bearing, then calls changePoint, which moves on within 15 m;
 * nextCheckpoint, distance, angle and the last position are shared by these callbacks.
 */
package com.example.thirdarapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.services.android.navigation.ui.v5.MapOfflineOptions;
import com.mapbox.services.android.navigation.ui.v5.NavigationView;
import com.mapbox.services.android.navigation.ui.v5.NavigationViewOptions;
import com.mapbox.services.android.navigation.ui.v5.OnNavigationReadyCallback;
import com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener;

import java.util.List;

/**
 * The Class MapboxNavigationActivityCustom.
 */
public class MapboxNavigationActivityCustom extends AppCompatActivity implements OnNavigationReadyCallback, NavigationListener, SensorEventListener {

    /**
     * Hosts the map and guidance; each activity lifecycle method below forwards to it, and it must
     * receive onCreate before initialize is called.
     */
    private NavigationView navigationView;

    /**
     * The step maneuvers.
     */
    private List<StepManeuver> stepManeuvers;

    /**
     * The next checkpoint.
     */
    private int nextCheckpoint = 0;

    /**
     * The fleche.
     */
    private ImageView fleche;

    /**
     * The arrived.
     */
    private TextView arrived;

    /**
     * The current lat.
     */
    private double currentLat;

    /**
     * The current long.
     */
    private double currentLong;

    /**
     * The distance, unknown (infinite) until the first GPS fix.
     */
    private double distance = Double.POSITIVE_INFINITY;

    /**
     * The angles.
     */
    private float[] angles;

    /**
     * The positions long.
     */
    private double[] positionsLong;

    /**
     * The positions lat.
     */
    private double[] positionsLat;

    /**
     * The angle.
     */
    private float angle;

    /**
     * The location.
     */
    private Location location;

    /**
     * The location manager.
     */
    private LocationManager locationManager;

    /**
     * The location listener.
     */
    private LocationListener locationListener;


    /**
     * The sensor manager.
     */
    private SensorManager sensorManager;

    /**
     * The accelerometer.
     */
    Sensor accelerometer;

    /**
     * The accelerometer X.
     */
    float accelerometerX=0, accelerometerY=0, accelerometerZ=0;


    /**
     * The camera.
     */
    Camera camera;

    /**
     * The frame layout.
     */
    FrameLayout frameLayout;

    /**
     * The show camera.
     */
    ShowCamera showCamera;

    /**
     * The camera orientation is initialize.
     */
    boolean cameraOrientationIsInitialize = false;

    /** The magnetometer. */
    Sensor magnetometer;

    /** The orientation X. */
    float orientationX=0, orientationY=0, orientationZ=0;

    /** The m accelerometer. */
    private Sensor mAccelerometer;

    /** The m magnetometer. */
    private Sensor mMagnetometer;

    /** The angle basic. */
    float angleBasic=-999;

    /** The m last accelerometer. */
    private float[] mLastAccelerometer = new float[3];

    /** The m last magnetometer. */
    private float[] mLastMagnetometer = new float[3];

    /** The m last accelerometer set. */
    private boolean mLastAccelerometerSet = false;

    /** The m last magnetometer set. */
    private boolean mLastMagnetometerSet = false;

    /** The m R. */
    private float[] mR = new float[9];

    /** The m orientation. */
    private float[] mOrientation = new float[3];

    /** The m current degree. */
    private float mCurrentDegree = 0f;


    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that it applies to the inflated layout.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        setContentView(R.layout.mapbox_navigation);

        // Kept hidden until changePoint reaches the last checkpoint within range.
        arrived=findViewById(R.id.arrived);
        arrived.setVisibility(View.GONE);

        Intent i = getIntent();
        if(i != null){
            if (i.hasExtra("listeAngles")) {
                angles = i.getFloatArrayExtra("listeAngles");
                // Shifts the bearings one slot to the right and repeats the first, so checkpoint k
                // is aimed with the bearing given for k-1; for example [10, 20, 30] becomes [10,
                // 10, 20], and the last given bearing is dropped.
                float[] anglesDecal = new float[angles.length];
                for(int j=0;j<(angles.length-1);j++){
                    anglesDecal[j+1]=angles[j];
                }
                anglesDecal[0]=angles[0];
                angles=anglesDecal;

                // Prints each shifted bearing with its index to standard output.
                for(int j=0;j<angles.length;j++){
                    System.out.println("-------------");
                    System.out.println("angle n°: "+j+" "+angles[j]);
                }
                // Bearings above 180 are folded into the range -180 to 180, e.g. 270 becomes -90,
                // the same rule changePoint applies.
                angle=angles[0];
                if(angle>180){
                    angle=angle-360;
                }
            }
            // Each coordinate array is read only when its extra is present; both arrays are
            // indexed by checkpoint number, in the same way as the bearings.
            if (i.hasExtra("listeLongitudes")) {
                positionsLong = i.getDoubleArrayExtra("listeLongitudes");
            }
            if (i.hasExtra("listeLatitudes")) {
                positionsLat = i.getDoubleArrayExtra("listeLatitudes");
            }
        }
        for(int j = 0;j<positionsLong.length;j++){
        }

        // navigationView.onCreate must run before initialize, which hands this activity to the
        // view as its ready callback.
        navigationView = findViewById(R.id.navigationView);
        navigationView.onCreate(savedInstanceState);
        initialize();

        // --------- Handle Accelerometre --------------
        initialiseAccelerometer();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The map and sensors are already running here. Without fine location permission, which
        // the GPS provider needs, only the GPS listener is skipped, and distance stays infinite.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for GPS fixes with a 1000 ms minimum interval and no minimum movement; the listener
        // is assigned inside this call, so it stays null when the permission check above returns
        // early.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLong = location.getLongitude();
                currentLat = location.getLatitude();
                // Only the distance to the current checkpoint is updated here; moving the index
                // forward is left to changePoint, which runs on sensor events.
                distance=calculDistance(currentLong,positionsLong[nextCheckpoint],currentLat,positionsLat[nextCheckpoint]);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        navigationView.onStart();
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        navigationView.onResume();
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        navigationView.onLowMemory();
    }

    /* (non-Javadoc)
     * @see androidx.activity.ComponentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The view reports whether it consumed the press; only when it did not does the activity
        // handle it and close.
        boolean shouldAllowBackPress = !navigationView.onBackPressed();
        if (shouldAllowBackPress) {
            super.onBackPressed();
        }
    }

    /* (non-Javadoc)
     * @see androidx.fragment.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The view writes its own state into the same bundle before the superclass call.
        navigationView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        navigationView.onRestoreInstanceState(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        navigationView.onPause();
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        navigationView.onStop();
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        navigationView.onDestroy();
        // The sensors, the GPS and the camera are let go with the screen.
        sensorManager.unregisterListener(this);
        // locationListener is null when the permission check in onCreate returned early, and then
        // there are no updates to remove.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (camera != null) {
            camera.release();
        }
    }

    /* (non-Javadoc)
     * @see com.mapbox.services.android.navigation.ui.v5.OnNavigationReadyCallback#onNavigationReady(boolean)
     */
    @Override
    public void onNavigationReady(boolean isRunning) {
        // Runs once initialize has set up the view: attaches this activity as listener so cancel
        // and finish reach finishNavigation, adds the route and settings stored by
        // NavigationLauncherCustom.startNavigation, then starts guidance.
        NavigationViewOptions.Builder options = NavigationViewOptions.builder();
        options.navigationListener(this);
        extractRoute(options);
        extractConfiguration(options);
        navigationView.startNavigation(options.build());
    }

    /* (non-Javadoc)
     * @see com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener#onCancelNavigation()
     */
    @Override
    public void onCancelNavigation() {
        finishNavigation();
    }

    /* (non-Javadoc)
     * @see com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener#onNavigationFinished()
     */
    @Override
    public void onNavigationFinished() {
        finishNavigation();
    }

    /* (non-Javadoc)
     * @see com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener#onNavigationRunning()
     */
    @Override
    public void onNavigationRunning() {
        // Intentionally empty
    }

    /**
     * Initialize.
     */
    private void initialize() {
        Intent intent = getIntent();
        // Uses the camera position extra when the launcher supplied one, otherwise the view's
        // default start.
        CameraPosition initialPosition = intent.getParcelableExtra(NavigationLauncherCustom.NAVIGATION_VIEW_INITIAL_MAP_POSITION);
        if (initialPosition != null) {
            navigationView.initialize(this, initialPosition);
        } else {
            navigationView.initialize(this);
        }
    }

    /**
     * Extract route.
     *
     * @param options the options
     */
    private void extractRoute(NavigationViewOptions.Builder options) {
        // The route comes from the JSON saved in preferences by the launcher, not from the intent.
        DirectionsRoute route = NavigationLauncherCustom.extractRoute(this);
        options.directionsRoute(route);
    }

    /**
     * Extract configuration.
     *
     * @param options the options
     */
    private void extractConfiguration(NavigationViewOptions.Builder options) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Simulation defaults to off when the key is absent.
        options.shouldSimulateRoute(preferences.getBoolean(NavigationLauncherCustom.KEY_NAVIGATION_VIEW_SIMULATE_ROUTE, false));

        // An empty string stands for an unset value, so each offline option is applied only when
        // it is stored and non-empty.
        String savedOfflinePath = preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_PATH, "");
        if (!savedOfflinePath.isEmpty()) {
            options.offlineRoutingTilesPath(savedOfflinePath);
        }

        String savedOfflineVersion = preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_VERSION, "");
        if (!savedOfflineVersion.isEmpty()) {
            options.offlineRoutingTilesVersion(savedOfflineVersion);
        }

        String offlineMapDatabasePath = preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_MAP_DATABASE_PATH_KEY, "");
        String offlineMapStyleUrl = preferences.getString(NavigationLauncherCustom.KEY_OFFLINE_MAP_STYLE_URL_KEY, "");
        // Offline map tiles need both the database path and the style URL; with either one
        // missing, neither is applied.
        if (!offlineMapDatabasePath.isEmpty() && !offlineMapStyleUrl.isEmpty()) {
            MapOfflineOptions offlineMapOptions = new MapOfflineOptions(offlineMapDatabasePath, offlineMapStyleUrl);
            options.offlineMapOptions(offlineMapOptions);
        }
    }

    /**
     * Finish navigation.
     */
    private void finishNavigation() {
        // Removes the launcher's stored keys before closing, so a later launch does not reuse this
        // route or these settings; both cancel and finish end here.
        NavigationLauncherCustom.cleanUpPreferences(this);
        finish();
    }

    /* (non-Javadoc)
     * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first accelerometer reading opens the camera; the flag keeps getCameraAccess
        // from running again, and the tilt stored just before picks the preview orientation.
        if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){
            accelerometerX=event.values[0];
            accelerometerY=event.values[1];
            accelerometerZ=event.values[2];
            if(!cameraOrientationIsInitialize){
                cameraOrientationIsInitialize=true;
                getCameraAccess();
            }
        }
        // These branches buffer the latest reading from each of the two sensors.
        if (event.sensor == accelerometer) {
            System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
            mLastAccelerometerSet = true;
        } else if (event.sensor == magnetometer) {
            System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
            mLastMagnetometerSet = true;
        }
        // The compass heading needs both readings, so the arrow does not turn until each sensor
        // has reported at least once.
        if (mLastAccelerometerSet && mLastMagnetometerSet) {
            // Builds the device rotation from gravity and magnetic field; mOrientation[0] is then
            // the azimuth in radians, from -pi to pi.
            SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
            SensorManager.getOrientation(mR, mOrientation);
            // Turns the heading into an offset from the checkpoint bearing, kept in 0 to 360: with
            // azimuth 30 and angle 90, (30 + 360 - 90) % 360 = 300, and the arrow is rotated to
            // -300 degrees.
            float azimuthInDegrees = (float)(Math.toDegrees(mOrientation[0])+360 - angle)%360;
            float toDegree = -azimuthInDegrees;
            // Rotates around the view's center, starting from the angle the previous animation
            // ended at.
            RotateAnimation ra = new RotateAnimation(
                    mCurrentDegree,
                    toDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            ra.setDuration(250);

            // Keeps the arrow at its end angle after the 250 ms animation instead of letting it
            // snap back.
            ra.setFillAfter(true);

            ImageView arrow = findViewById(R.id.fleche);
            arrow.startAnimation(ra);
            // Stored so the next animation starts where this one stops.
            mCurrentDegree = toDegree;
        }

        // Runs on every event from either sensor, so checkpoint switching follows the sensor rate
        // rather than the GPS rate, using the distance from the latest fix.
        changePoint();


    }

    /* (non-Javadoc)
     * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Initialise accelerometre.
     */
    public void initialiseAccelerometer(){
        // Both sensors share this listener at the normal rate; onDestroy unregisters it.
        sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
        accelerometer=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        sensorManager.registerListener( this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener( this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * Gets the camera access.
     */
    public void getCameraAccess(){
        frameLayout = findViewById(R.id.cameraGPS);
        // Opens the camera once; ShowCamera sets display orientation 0 when the stored tilt X is
        // above 4.905, 180 when below -4.905 and 90 otherwise, then starts the preview inside the
        // cameraGPS frame, and onDestroy releases it.
        camera = Camera.open();
        showCamera = new ShowCamera(this,camera,accelerometerX);
        frameLayout.addView(showCamera);
    }

    /**
     * Calcul distance.
     *
     * @param currentLong the current long
     * @param long2END the long 2 END
     * @param currentLat the current lat
     * @param Lat2END the lat 2 END
     * @return the double
     */
    public static double calculDistance(double currentLong,double long2END, double currentLat, double Lat2END){
        // Earth radius in kilometres; the final multiplication by 1000 turns the result into
        // meters.
        double rayonTerre=6371;
        // --------- Calcul de la distance ---------------------------
        double cLong=Math.toRadians(currentLong);
        // Arguments come as (long1, long2, lat1, lat2), not as two coordinate pairs; callers pass
        // the current position first.
        double cLongE=Math.toRadians(long2END);
        double cLat=Math.toRadians(currentLat);
        double cLatE=Math.toRadians(Lat2END);

        // Haversine great-circle distance, 2R asin(sqrt(sin²(dLat/2) + cos lat1 cos lat2
        // sin²(dLong/2))); a latitude step of 0.001 degrees, about 1.745e-5 radians, gives about
        // 111 m.
        return Math.asin(Math.sqrt(Math.pow(Math.sin(((cLatE-cLat)/2)),2)+(Math.cos(cLat)*Math.cos(cLatE)*Math.pow(Math.sin((cLongE-cLong)/2),2))))*2*rayonTerre*1000;
    }

    /**
     * Change point.
     */
    public void changePoint(){
        // 15 m is the reach radius, and distance stays infinite until the first GPS fix. Before the
        // last checkpoint, the index advances and distance is recomputed to the new target. At the
        // last checkpoint, the arrival text is shown and the index stays put.
        if(distance<15){
            // With three checkpoints and distance 12 at index 1, the index moves to 2 and distance
            // is recomputed from the last fix; at index 2 another distance under 15 only shows the
            // arrival text.
            if(nextCheckpoint<positionsLong.length-1){
                nextCheckpoint+=1;
                distance=calculDistance(currentLong,positionsLong[nextCheckpoint],currentLat,positionsLat[nextCheckpoint]);
            }
            else if(nextCheckpoint==(positionsLong.length-1)){
                arrived.setVisibility(View.VISIBLE);
            }
        }
        // The bearing is refreshed on every call, whether or not the index moved, with the same
        // fold above 180 as in onCreate.
        angle=angles[nextCheckpoint];
        if(angle>180){
            angle=angle-360;
        }
    }

}
