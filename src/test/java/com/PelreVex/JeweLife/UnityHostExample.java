package com.PelreVex.JeweLife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: Android launches NativeActivity, then this calls it as the game's scripts would, and prints every log line. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void play() throws Exception {
        // Setting the stream makes Robolectric echo each log line to standard output as it is
        // written.
        ShadowLog.stream = System.out;
        Host.bindStore();
        ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class).setup();
        NativeActivity activity = controller.get();
        System.out.println("locale: " + activity.getLocale());

        AdController.initialize("ad-unit-1");
        // Null asks for a request with no test device.
        AdController.createBanner(null);
        AdController.disable();

        GameServicesController games = activity.gameServicesController;
        // The stub client connects at once, so sign-in succeeds inside this call.
        games.connectUser();
        games.unlockAchievement("first_jewel");
        games.incrementAchievement("hundred_jewels", 10);
        games.saveScore("high_score", 1200);
        games.showAchievements();
        // Each show call is paired with one read, because getNextStartedActivityForResult removes
        // the intent it returns.
        System.out.println("screen started: " + shadowOf(activity).getNextStartedActivityForResult().requestCode);
        games.showLeaderboards();
        System.out.println("screen started: " + shadowOf(activity).getNextStartedActivityForResult().requestCode);
        games.disconnectUser();

        BillingController billing = activity.billingController;
        billing.initialize();
        // Idling delivers the service connection before isReady is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("billing ready: " + billing.isReady());
        // send waits for the items answer, so it is logged before the purchase starts.
        Host.send(() -> billing.requestItems("a,c"));
        billing.buyItem("a");
        System.out.println("purchase screen started: " + shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // The purchase screen is answered as cancelled with no data.
        shadowOf(activity).callOnActivityResult(17755171, Activity.RESULT_CANCELED, null);
        // The store holds no purchase with this token, so it answers code 8.
        billing.consumeItem("a", "no-token");

        // Pausing, stopping and destroying the activity logs GameHelper's onStop and unbinds
        // billing.
        controller.pause().stop().destroy();
    }
}
