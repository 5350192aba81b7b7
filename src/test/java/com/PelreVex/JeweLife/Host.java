package com.PelreVex.JeweLife;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

final class Host {
    /** Binds the billing stand-in, selling "a" and "c", where the Play Store would be. */
    static InAppBillingService bindStore() {
        InAppBillingService store = new InAppBillingService(RuntimeEnvironment.getApplication(), Map.of("a", "0.99", "c", "1.99"));
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this binder to any bindService call whose intent matches this action
        // and package.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    /** Runs the call and gives the first message that it sends to the game. */
    static String send(Runnable call) throws InterruptedException {
        // Counting existing entries first means only messages sent after the call are returned,
        // and of those the earliest.
        int before = ShadowLog.getLogsForTag("UnityPlayer").size();
        call.run();
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // round so posted work and answers from other threads can arrive; null means nothing came.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UnityPlayer");
            if (sent.size() > before) {
                return sent.get(before).msg;
            }
            Thread.sleep(10);
        }
        return null;
    }

    static boolean logged(String tag, String message) {
        // Matches the whole message exactly, against any entry under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }
}
