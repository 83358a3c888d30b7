/*
 * Drives the video menu under Robolectric and checks what it hands on: the storage permission
 * request at start, the mode chosen by the radio buttons, and the intent that Apply starts for
 * ArCoreVideo, whose extras come from a typed address or from a file picked through
 * ACTION_GET_CONTENT. The last test opens ArCoreVideo with the intent the menu built and checks
 * the video and camera preview it sets up. The helpers chain: menu builds the screen,
 * choisirFichier answers the picker, and appliquer collects the intent that Apply starts.
 */
package com.example.thirdarapp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The video menu and the video over the camera. */
@RunWith(RobolectricTestRunner.class)
public class MenuVideoTest {

    /**
     * Typed into the url field; it is expected back unchanged as the video path, with isURLfile
     * true.
     */
    private static final String ADRESSE = "https://videos.example/film.mp4";

    /**
     * Given back to the menu as the picker's answer; its path, "/external/video/media/42", is what
     * the urlFile label is expected to show.
     */
    private static final Uri FICHIER = Uri.parse("content://media/external/video/media/42");

    private MenuVideo menu() {
        // setup runs create, start and resume, so the permission request made at start has already
        // happened when a test looks at it.
        return Robolectric.buildActivity(MenuVideo.class).setup().get();
    }

    /** Clicks Apply and returns the intent it starts. */
    private Intent appliquer(MenuVideo menu) {
        menu.findViewById(R.id.button_apply).performClick();
        // getNextStartedActivity takes the intent off the shadow's list, so each call returns the
        // intent from the latest click, not an older one.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Clicks select_file, answers with FICHIER and returns the request. */
    private ShadowActivity.IntentForResult choisirFichier(MenuVideo menu) {
        menu.findViewById(R.id.select_file).performClick();
        ShadowActivity.IntentForResult demande = shadowOf(menu).getNextStartedActivityForResult();
        // The answer must carry the very intent of the request so Robolectric can route it to
        // onActivityResult under that request's code.
        shadowOf(menu).receiveResult(demande.intent, Activity.RESULT_OK, new Intent().setData(FICHIER));
        return demande;
    }

    @Test
    public void demandeLesPermissionsAuDemarrage() {
        MenuVideo menu = menu();
        ShadowActivity.PermissionsRequest demande = shadowOf(menu).getLastRequestedPermission();
        // The same code, 1, is passed back to onRequestPermissionsResult below.
        assertEquals(1, demande.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, demande.requestedPermissions);

        menu.onRequestPermissionsResult(1, demande.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals("Merci d'avoir accordé les permissions :)", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // One denied entry among the two is enough for the expected refusal toast and for the menu
        // to finish.
        menu.onRequestPermissionsResult(1, demande.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Il est nécessaire d'activer"));
        assertTrue(menu.isFinishing());

        // Already granted: nothing is asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // A fresh menu is built because the first one has already asked; with both permissions
        // granted beforehand it asks nothing.
        assertNull(shadowOf(menu()).getLastRequestedPermission());
    }

    @Test
    public void lesBoutonsRadioChoisissentLeMode() {
        MenuVideo menu = menu();
        menu.findViewById(R.id.sol).performClick();
        assertEquals("Mode choisi: Sol", ShadowToast.getTextOfLatestToast());
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // extra fails the check instead of passing by chance.
        assertTrue(appliquer(menu).getBooleanExtra("videoDansLeSol", false));

        menu.findViewById(R.id.vertical).performClick();
        assertEquals("Mode choisi: Vertical", ShadowToast.getTextOfLatestToast());
        assertFalse(appliquer(menu).getBooleanExtra("videoDansLeSol", true));
    }

    @Test
    public void appliquerOuvreLaVideoDeLAdresseTapee() {
        MenuVideo menu = menu();
        ((EditText) menu.findViewById(R.id.url)).setText(ADRESSE);
        Intent intent = appliquer(menu);
        assertEquals("Chargement de la vidéo en cours ...", ShadowToast.getTextOfLatestToast());
        // No radio button is clicked here, so the expected videoDansLeSol is false.
        assertEquals(ArCoreVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals(ADRESSE, intent.getStringExtra("urlVideo"));
        assertTrue(intent.getBooleanExtra("isURLfile", false));
        assertFalse(intent.getBooleanExtra("videoDansLeSol", true));
    }

    @Test
    public void unFichierChoisiEstPasseEnLocal() {
        MenuVideo menu = menu();
        ShadowActivity.IntentForResult demande = choisirFichier(menu);
        assertEquals(10, demande.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, demande.intent.getAction());
        assertEquals("video/mp4", demande.intent.getType());
        // The label shows the path of the picked Uri, not the whole content address.
        assertEquals("/external/video/media/42", ((TextView) menu.findViewById(R.id.urlFile)).getText().toString());

        Intent intent = appliquer(menu);
        assertEquals(FICHIER.toString(), intent.getStringExtra("urlVideo"));
        assertFalse(intent.getBooleanExtra("isURLfile", true));

        // An address typed afterwards is a network address again
        ((EditText) menu.findViewById(R.id.url)).setText(ADRESSE);
        // Typing an address after a file was picked switches the next Apply back to a network path
        // with isURLfile true.
        intent = appliquer(menu);
        assertEquals(ADRESSE, intent.getStringExtra("urlVideo"));
        assertTrue(intent.getBooleanExtra("isURLfile", false));
    }

    @Test
    public void laVideoJoueSurLApercuDeLaCamera() {
        MenuVideo menu = menu();
        ((EditText) menu.findViewById(R.id.url)).setText(ADRESSE);
        // The activity is built from the intent the menu started, so it reads the real extras.
        ActivityController<ArCoreVideo> controleur = Robolectric.buildActivity(ArCoreVideo.class, appliquer(menu)).setup();
        ArCoreVideo ecran = controleur.get();
        VideoView video = ecran.findViewById(R.id.videoView);
        ShadowVideoView ombre = shadowOf(video);
        assertEquals(ADRESSE, ombre.getVideoPath());
        // START shows that start() was called on the view after the path was set.
        assertEquals(ShadowVideoView.START, ombre.getCurrentVideoState());
        // Vertical mode leaves the view untilted.
        assertEquals(0f, video.getRotationX(), 0f);
        FrameLayout apercu = ecran.findViewById(R.id.cameraVideo);
        // The first child of the preview frame is the ShowCamera that ArCoreVideo added; its
        // camera is kept to check its release after destroy.
        ShowCamera camera = (ShowCamera) apercu.getChildAt(0);
        controleur.destroy();
        assertTrue(shadowOf(camera.camera).isReleased());

        // A local file, on the floor
        menu.findViewById(R.id.sol).performClick();
        // Sol is clicked before the file is picked, so the next Apply carries both the local file
        // and the floor mode, which the view shows as a positive X rotation.
        choisirFichier(menu);
        video = Robolectric.buildActivity(ArCoreVideo.class, appliquer(menu)).setup().get().findViewById(R.id.videoView);
        assertEquals(FICHIER.toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.getRotationX() > 0f);
    }
}
