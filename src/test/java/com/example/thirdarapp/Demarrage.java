package com.example.thirdarapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric, the Android host here: the activity of the manifest's
 * MAIN/LAUNCHER intent, and prints what its screen shows. No assertions.
 * mvn -q test -Dtest=Demarrage
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

    @Test
    public void demarrer() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent lanceur = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> classe = Class.forName(lanceur.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activite = Robolectric.buildActivity(classe, lanceur).setup().get();

        System.out.println("Écran : " + classe.getName());
        ShadowActivity.PermissionsRequest demande = shadowOf(activite).getLastRequestedPermission();
        if (demande != null) {
            System.out.println("Permissions demandées : " + String.join(", ", demande.requestedPermissions));
        }
        afficher(activite.getWindow().getDecorView());
    }

    /** Prints each text of the view tree: its kind, its text and its hint. */
    private void afficher(View vue) {
        if (vue instanceof TextView && vue.isShown()) {
            TextView texte = (TextView) vue;
            System.out.println("  " + vue.getClass().getSimpleName() + " : \"" + texte.getText() + "\""
                    + (texte.getHint() != null ? " (" + texte.getHint() + ")" : ""));
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                afficher(((ViewGroup) vue).getChildAt(i));
            }
        }
    }
}
