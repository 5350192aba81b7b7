// Stand-in for Google Play Games: each call that the games service receives is written to the log.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api<GamesOptions> API = new Api<>("Games.API");

    public static void setGravityForPopups(GoogleApiClient apiClient, int gravity) {
        Log.i("Games", "setGravityForPopups " + gravity);
    }

    /**
     * Only logs; Play Games signs the player out and returns a pending result.
     */
    public static void signOut(GoogleApiClient apiClient) {
        Log.i("Games", "signOut");
    }

    public static final class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * Ignores both arguments, which the real builder records in its options.
             */
            public Builder setShowConnectingPopup(boolean showConnectingPopup, int gravity) {
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static final class Achievements {
        public static void increment(GoogleApiClient apiClient, String id, int numSteps) {
            Log.i("Games", "increment " + id + " " + numSteps);
        }

        public static void unlock(GoogleApiClient apiClient, String id) {
            Log.i("Games", "unlock " + id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            Log.i("Games", "submitScore " + leaderboardId + " " + score);
        }
    }
}
