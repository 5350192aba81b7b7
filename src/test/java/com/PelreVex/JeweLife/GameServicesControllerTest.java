/*
 * Tests GameServicesController together with GameHelper, using a GoogleApiClient stub whose
 * connect succeeds at once and a Games stub that logs each call under "Games". Sign-in outcomes
 * reach the game as UnityPlayer messages captured by Host.send, while service calls are checked in
 * the log through Host.logged. Each test works on the controller of a freshly launched
 * NativeActivity.
 */
package com.PelreVex.JeweLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameServicesControllerTest {
    private NativeActivity activity;
    private GameServicesController games;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(NativeActivity.class).setup().get();
        games = activity.gameServicesController;
    }

    @Test
    public void connectUserSignsInAndDisconnectUserSignsOut() throws Exception {
        // The stub client calls onConnected inside connect, so success is reported during the call
        // itself.
        assertEquals("Main Model.GameServicesSignInSucceeded()", Host.send(games::connectUser));

        games.disconnectUser();
        // signOut is only logged because the client is connected; GameHelper skips it otherwise.
        assertTrue(Host.logged("Games", "signOut"));
    }

    @Test
    public void signInScreenResultConnectsOnlyWhenAccepted() throws Exception {
        ShadowActivity shadow = shadowOf(activity);

        // A cancelled resolution screen reports failure without reconnecting.
        assertEquals("Main Model.GameServicesSignInFailed()",
                Host.send(() -> shadow.callOnActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_CANCELED, null)));
        // An accepted screen connects again, which the stub completes at once.
        assertEquals("Main Model.GameServicesSignInSucceeded()",
                Host.send(() -> shadow.callOnActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_OK, null)));
        // A result for another request code sends nothing to the game, so send returns null after
        // its full wait.
        assertNull(Host.send(() -> shadow.callOnActivityResult(1157017, Activity.RESULT_CANCELED, null)));
    }

    @Test
    public void failedConnectionStartsItsResolutionOrFails() throws Exception {
        // A separate helper with clients 1 (CLIENT_GAMES) and the controller as listener lets the
        // test call onConnectionFailed directly.
        GameHelper helper = new GameHelper(activity, 1);
        helper.setup(games);
        // A result holding a pending intent has a resolution, so its screen is started with
        // RC_RESOLVE.
        helper.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));

        assertEquals(GameHelper.RC_RESOLVE, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A null pending intent means no resolution, so failure is reported at once.
        assertEquals("Main Model.GameServicesSignInFailed()", Host.send(() -> helper.onConnectionFailed(new ConnectionResult(null))));
    }

    @Test
    public void achievementsReachGamesService() {
        games.unlockAchievement("ach_1");
        games.incrementAchievement("ach_2", 3);

        assertTrue(Host.logged("Games", "unlock ach_1"));
        assertTrue(Host.logged("Games", "increment ach_2 3"));
    }

    @Test
    public void saveScoreSubmitsToLeaderboard() {
        games.saveScore("board_1", 1234L);

        assertTrue(Host.logged("Games", "submitScore board_1 1234"));
    }

    @Test
    public void serviceScreensStartForResult() {
        games.showAchievements();
        // getNextStartedActivityForResult removes the intent it returns, so the two checks see the
        // achievements screen and then the leaderboards screen.
        assertEquals(1157017, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        games.showLeaderboards();
        assertEquals(1177011, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
