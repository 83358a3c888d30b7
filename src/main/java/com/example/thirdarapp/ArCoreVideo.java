package com.example.thirdarapp;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Class ArCoreVideo.
 */
public class ArCoreVideo extends AppCompatActivity {

    /** The camera. */
    Camera camera;

    /** The video view. */
    VideoView videoView;

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar_core_video);

        // Les extras envoyés par MenuVideo
        Intent i = getIntent();
        boolean videoDansLeSol = i.getBooleanExtra("videoDansLeSol", false);
        String urlVideo = i.getStringExtra("urlVideo");
        boolean isURLfile = i.getBooleanExtra("isURLfile", true);

        // L'aperçu de la caméra, comme dans la navigation (appareil tenu en portrait)
        camera = Camera.open();
        FrameLayout frameLayout = findViewById(R.id.cameraVideo);
        frameLayout.addView(new ShowCamera(this, camera, 0));

        // La vidéo par-dessus l'aperçu : adresse réseau, ou contenu choisi en local
        videoView = findViewById(R.id.videoView);
        videoView.setZOrderMediaOverlay(true);
        if (isURLfile) {
            videoView.setVideoPath(urlVideo);
        } else {
            videoView.setVideoURI(Uri.parse(urlVideo));
        }
        // Au sol, la vidéo est couchée autour de son axe horizontal
        if (videoDansLeSol) {
            videoView.setRotationX(70);
        }
        videoView.start();
    }

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.release();
    }
}
