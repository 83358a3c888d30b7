/*
 * Lets the user pick a video source and a placement mode, then starts ArCoreVideo with the extras
 * urlVideo, isURLfile and videoDansLeSol. The source is a built-in network address until it is
 * replaced by text typed in the url field or by an mp4 picked through the system chooser;
 * whichever happened last wins, and isURLfile is true for typed or default addresses and false for
 * a picked file. checkButton sets the mode from the checked radio label, and storage permissions
 * are asked for at creation, with a refusal closing the screen.
 */
package com.example.thirdarapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import timber.log.Timber;

/**
 * The Class MenuVideo.
 */
public class MenuVideo extends AppCompatActivity {

    /** The radio group. */
    RadioGroup radioGroup;

    /** The radio button. */
    RadioButton radioButton;

    /** The url video. */
    String urlVideo;

    /** The text view. */
    TextView textView;

    /** The video dans le sol. */
    Boolean videoDansLeSol;

    /** Is URLfile? */
    Boolean isURLfile;

    /** The url text. */
    EditText urlText;


    /** The url videouri. */
    Uri urlVideouri;


    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_video);

        // Runs before the views are set up; the answer arrives later in
        // onRequestPermissionsResult.
        permissionFichiers();

        radioGroup=findViewById(R.id.radioGroup);
        Button b=findViewById(R.id.button_apply);

        // Defaults are vertical mode and a network address, so the apply button works before any
        // choice is made.
        videoDansLeSol=false;
        isURLfile=true;

        // Used as it stands until the user types in the url field or picks a file.
        urlVideo="https://videos.example/Video/INTERSTELLAR%20-%20Bande%20Annonce%20Officielle%203%20VF%20-%20Matthew%20McConaughey%20%20Anne%20Hathaway.mp4";

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId=radioGroup.getCheckedRadioButtonId();
                radioButton=findViewById(selectedId);

                urlText=findViewById(R.id.url);

                // Sends the fields as they stand at click time; the mode is whatever checkButton
                // last set, not read from the radio group here.
                Intent intent = new Intent(MenuVideo.this, ArCoreVideo.class);
                Toast.makeText(MenuVideo.this,"Chargement de la vidéo en cours ...",Toast.LENGTH_SHORT).show();
                intent.putExtra("videoDansLeSol",videoDansLeSol);
                intent.putExtra("urlVideo",urlVideo);
                intent.putExtra("isURLfile",isURLfile);
                startActivity(intent);
            }
        });



        // -o->  Selection de fichier en local

         Button select_file_button = findViewById(R.id.select_file);
        select_file_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult checks for this pick, and only the
                // mp4 type is offered.
                Intent video = new Intent(Intent.ACTION_GET_CONTENT);
                video.setType("video/mp4");
                startActivityForResult(video, 10);
            }
        });

        // <-o--


        EditText u=findViewById(R.id.url);
        u.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit replaces urlVideo, including a value picked earlier from a file, and
                // marks it as a network address again.
                urlVideo=s.toString();
                isURLfile=true;
            }
        });

    }


    /**
     * Check button.
     *
     * @param view the view
     */
    public void checkButton(View view){
        // Compares the checked button's label with "Vertical": that label sets upright playback,
        // and any other label sets videoDansLeSol to true.
        int radioId=radioGroup.getCheckedRadioButtonId();

        radioButton=findViewById(radioId);
        Toast.makeText(this,"Mode choisi: "+radioButton.getText(),Toast.LENGTH_SHORT).show();

        if(radioButton.getText().equals("Vertical")){
            videoDansLeSol=false;
        }
        else {
            videoDansLeSol=true;
        }
    }


    /**
     * Permission fichiers.
     */
    private void permissionFichiers() {

        Timber.d("asking for user permission");
        String[] requestedPermissions;

        // Both storage permissions are checked; if either is missing, both are requested together
        // under code 1.
        requestedPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        boolean allRequestedPermissionGranted = true;

        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                allRequestedPermissionGranted = false;
                break;
            }
        }

        if (!allRequestedPermissionGranted) {
            ActivityCompat.requestPermissions(
                    this, requestedPermissions, 1);
        }

    }


    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (requestCode == 1) {
            // Only the first result, the read permission in the order requested, is checked; an
            // empty result counts as a refusal and closes the screen.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Merci d'avoir accordé les permissions :)", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Il est nécessaire d'activer l'autorisation d'accès aux fichiers pour utiliser cette fonctionnalité !", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    /* (non-Javadoc)
     * @see androidx.fragment.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled pick leaves the earlier urlVideo and isURLfile unchanged.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {

                Uri selectedfile = data.getData(); // La récupération du chemin local dans l'appareil
                // The path is shown to the user, while urlVideo keeps the full content URI string
                // and isURLfile false marks it as a local file in the extras.
                String doc_path = data.getData().getPath();

                TextView contenu_fichier= findViewById(R.id.urlFile);
                contenu_fichier.setText(doc_path); // on affiche localisation du fichier
                urlVideo = selectedfile.toString();

                isURLfile=false;
            }
        }

    }

}
