/*
 * Signs the player in to the Play Games service through a Play services client and reports each
 * outcome to one GameHelperListener. setup must run before any method that touches the client or
 * the listener, since it stores the listener and builds the client; setGamesApiOptions only counts
 * if it is called before setup. A connect starts from onStart when connectOnStart is set, from
 * beginUserInitiatedSignIn, or from an accepted resolution screen. Success arrives in onConnected;
 * a failure either opens a resolution screen, whose answer comes back through onActivityResult, or
 * is reported at once.
 */
package com.PelreVex.JeweLife;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Bit flag tested against clients in setup: clients 1 gives 1 & 1 = 1, so the Games API is
     * added; clients 0 adds no API.
     */
    static final int CLIENT_GAMES = 1;
    /**
     * Request code of the resolution screen; onActivityResult returns early for any other code, so
     * results meant for other screens pass through untouched.
     */
    static final int RC_RESOLVE = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final int clients;
    private boolean debugLog;
    /**
     * True by default, so onStart connects without any user action unless this is turned off
     * before onStart runs.
     */
    private boolean connectOnStart = true;
    /**
     * Read only in setup and passed to addApi, so it stays null there if never set.
     */
    private Games.GamesOptions gamesApiOptions;
    private GameHelperListener listener;
    private GoogleApiClient apiClient;

    public GameHelper(Activity activity, int clients) {
        this.activity = activity;
        this.clients = clients;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void setGamesApiOptions(Games.GamesOptions options) {
        gamesApiOptions = options;
    }

    public void setup(GameHelperListener listener) {
        debugLog("setup");
        this.listener = listener;
        // This object serves as both the connection callbacks and the failure listener, so
        // onConnected and onConnectionFailed below receive every outcome.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
        if ((clients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API, gamesApiOptions);
        }
        apiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void onStart(Activity activity) {
        debugLog("onStart");
        if (connectOnStart) {
            apiClient.connect();
        }
    }

    public void onStop() {
        debugLog("onStop");
        apiClient.disconnect();
    }

    public void beginUserInitiatedSignIn() {
        debugLog("beginUserInitiatedSignIn");
        apiClient.connect();
    }

    public void signOut() {
        debugLog("signOut");
        // When the client is not connected, signOut does nothing at all, not even disconnect.
        if (apiClient.isConnected()) {
            Games.signOut(apiClient);
            apiClient.disconnect();
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        debugLog("onActivityResult " + responseCode);
        // Only RESULT_OK retries the connect; a cancelled or any other answer is reported as a
        // failure with no retry.
        if (responseCode == Activity.RESULT_OK) {
            apiClient.connect();
        } else {
            listener.onSignInFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        listener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a resolution no screen can fix the failure, so it is reported straight away.
        if (!result.hasResolution()) {
            listener.onSignInFailed();
            return;
        }
        try {
            // The answer returns to onActivityResult with RC_RESOLVE, but only if the activity
            // forwards its results to this helper.
            result.startResolutionForResult(activity, RC_RESOLVE);
        } catch (IntentSender.SendIntentException e) {
            listener.onSignInFailed();
        }
    }

    private void debugLog(String message) {
        if (debugLog) {
            Log.d("GameHelper", message);
        }
    }
}
