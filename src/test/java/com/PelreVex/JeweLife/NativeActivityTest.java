/*
 * Launches NativeActivity under Robolectric to check its setup: package name,
 * UnityPlayer.currentActivity, reported locale and registration of the Games API. It also checks
 * that the lifecycle reaches GameHelper and that billing unbinds on destroy.
 */
package com.PelreVex.JeweLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {
    @Test
    @Config(qualifiers = "fr")
    public void launchSetsUpPlayerAndGameServicesAndGivesLocale() {
        NativeActivity activity = Robolectric.buildActivity(NativeActivity.class).setup().get();

        assertEquals("com.PelreVex.JeweLife", activity.getPackageName());
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals("fr", activity.getLocale());
        assertTrue(Host.logged("GoogleApiClient", "addApi Games.API"));
    }

    @Test
    public void lifecycleReachesGameHelperAndUnbindsBilling() {
        Host.bindStore();
        ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class).setup();
        // Billing is initialized and the looper idled so that a bound connection exists to be
        // released later.
        controller.get().billingController.initialize();
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause().stop().destroy();

        assertTrue(Host.logged("GameHelper", "onStart"));
        assertTrue(Host.logged("GameHelper", "onStop"));
        // Exactly one connection is unbound on destroy, the billing one opened above.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
