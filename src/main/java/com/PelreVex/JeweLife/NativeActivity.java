/*
 * Hosts the Unity player and ties the billing and game-services controllers to the activity
 * lifecycle. Game services are set up in onCreate and follow onStart and onStop, every activity
 * result goes to both controllers, and billing is unbound in onDestroy. The device language is
 * stored for getLocale.
 */
package com.PelreVex.JeweLife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

public class NativeActivity extends UnityPlayerNativeActivity {
    public final GameServicesController gameServicesController = new GameServicesController(this);
    public final BillingController billingController = new BillingController(this);
    public String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Forces AsyncTask to load and initialize on the thread running onCreate; a failure is
            // only logged.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            Log.i("unity/JeweLife", "Can't load AsyncTask");
        }

        // Keeps only the language code, for example "en" for an English locale.
        locale = getResources().getConfiguration().locale.getLanguage();
        gameServicesController.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameServicesController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameServicesController.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onActivityResult runs on the UI thread, where runOnUiThread runs each runnable
        // immediately, so game services handle each result before billing does.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameServicesController.onActivityResult(requestCode, resultCode, data);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingController.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingController.unbind();
    }

    public String getLocale() {
        return locale;
    }
}
