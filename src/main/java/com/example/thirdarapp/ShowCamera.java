package com.example.thirdarapp;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The Class ShowCamera.
 */
public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {

	/** The camera. */
	Camera camera;

	/** The accelerometer. */
	Sensor accelerometer;

	/** The sensor manager. */
	private SensorManager sensorManager;

	/** The accelerometer X. */
	float accelerometerX;

	/** The holder. */
	SurfaceHolder holder;

	/**
	 * Instantiates a new show camera.
	 *
	 * @param context the context
	 * @param camera the camera
	 * @param accelerometerX the accelerometer X
	 */
	public ShowCamera(Context context, Camera camera, float accelerometerX) {
		super(context);
		this.camera=camera;
		// Only this one reading is kept, and the orientation is not updated afterwards.
		this.accelerometerX=accelerometerX;
		holder = getHolder();
        holder.addCallback(this);
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 4.905 is half of standard gravity (9.81 m/s²). X above it means the device lies on one
        // side, below minus it the other side. Otherwise the device is treated as portrait and
        // turned 90 degrees.
        if(accelerometerX>4.905){
        	camera.setDisplayOrientation(0);
        	}
        else if(accelerometerX<-4.905){
        	camera.setDisplayOrientation(180);
        	}
        else{
        	camera.setDisplayOrientation(90);
			}
        // The preview starts only once the surface exists. On IOException, the trace is printed
        // and startPreview is not reached.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
    public void surfaceDestroyed(SurfaceHolder holder) {}
}
