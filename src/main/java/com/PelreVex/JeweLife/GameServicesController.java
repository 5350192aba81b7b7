/*
 * Wraps a games-services sign-in helper for the Unity activity. onCreate configures it,
 * connectUser and disconnectUser sign the player in and out, and the listener callbacks report the
 * sign-in outcome to "Main Model". Achievement, leaderboard and score calls run on the UI thread
 * through the helper's API client. The host must forward onStart, onStop and onActivityResult so
 * the helper can follow the activity.
 */
package com.PelreVex.JeweLife;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GameServicesController implements GameHelper.GameHelperListener {

    private final Activity unityActivity;
    // Created in onCreate and used without a null check by every other method, so onCreate must
    // run before any of them.
    private GameHelper gameHelper;

    public GameServicesController(Activity unityActivity) {
        this.unityActivity = unityActivity;
    }

    public void onCreate() {
        Log.d("Unity/JeweLife", "GameServicesController.onCreate()");
        gameHelper = new GameHelper(unityActivity, GameHelper.CLIENT_GAMES);
        gameHelper.enableDebugLog(true);
        gameHelper.setConnectOnStart(false);
        // Centres the connecting popup; the achievement calls also centre their popups before each
        // update.
        gameHelper.setGamesApiOptions(Games.GamesOptions.builder().setShowConnectingPopup(true, Gravity.CENTER).build());
        // Registers this object as the GameHelperListener, so the helper can call
        // onSignInSucceeded and onSignInFailed.
        gameHelper.setup(this);
    }

    public void connectUser() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameHelper.beginUserInitiatedSignIn();
            }
        });
    }

    public void disconnectUser() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameHelper.signOut();
            }
        });
    }

    // Both sign-in callbacks send an empty string, so only the method name tells the game the
    // outcome.
    @Override
    public void onSignInFailed() {
        UnityPlayer.UnitySendMessage("Main Model", "GameServicesSignInFailed", "");
    }

    @Override
    public void onSignInSucceeded() {
        UnityPlayer.UnitySendMessage("Main Model", "GameServicesSignInSucceeded", "");
    }

    public void incrementAchievement(final String stringId, final int amount) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Games.setGravityForPopups(gameHelper.getApiClient(), Gravity.CENTER);
                Games.Achievements.increment(gameHelper.getApiClient(), stringId, amount);
            }
        });
    }

    public void unlockAchievement(final String stringId) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Games.setGravityForPopups(gameHelper.getApiClient(), Gravity.CENTER);
                Games.Achievements.unlock(gameHelper.getApiClient(), stringId);
            }
        });
    }

    public void showAchievements() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request code only tags the screen being launched. onActivityResult passes
                // every result to the helper whatever its code.
                unityActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 1157017);
            }
        });
    }

    public void showLeaderboards() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unityActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), 1177011);
            }
        });
    }

    public void saveScore(final String boardId, final long score) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Submits the long score to the board named by boardId; the call's result is not
                // checked here.
                Games.Leaderboards.submitScore(gameHelper.getApiClient(), boardId, score);
            }
        });
    }

    public void onStart() {
        gameHelper.onStart(unityActivity);
    }

    public void onStop() {
        gameHelper.onStop();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        gameHelper.onActivityResult(requestCode, responseCode, intent);
    }
}
