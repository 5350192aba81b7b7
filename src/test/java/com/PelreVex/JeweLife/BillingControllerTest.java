package com.PelreVex.JeweLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingControllerTest {
    private InAppBillingService store;
    private NativeActivity activity;
    private BillingController billing;

    @Before
    public void launch() {
        // Binding must come before the activity is built so that its bind request resolves to this
        // store.
        store = Host.bindStore();
        activity = Robolectric.buildActivity(NativeActivity.class).setup().get();
        billing = activity.billingController;
    }

    private void connect() {
        billing.initialize();
        // Idling the main looper delivers the service connection; without it isReady stays false.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String token(String purchaseData) throws Exception {
        return new JSONObject(purchaseData).getString("purchaseToken");
    }

    @Test
    public void initializeBindsToStore() {
        assertFalse(billing.isReady());
        connect();
        assertTrue(billing.isReady());
    }

    @Test
    public void requestItemsGivesSoldItemsWithOwnership() throws Exception {
        connect();
        String token = token(store.purchase("a"));

        // The message lists the success flag, then each sold item as sku:price:owned:token; "b" is
        // absent because the store does not sell it, and "c" is not owned, so its token is empty.
        assertEquals("Main Model.OnBillingItemsResult(true;a:0.99:true:" + token + ";c:1.99:false:)",
                Host.send(() -> billing.requestItems("a,b,c")));
    }

    @Test
    public void buyItemStartsPurchaseScreenAndReportsItsPurchase() throws Exception {
        connect();
        billing.buyItem("a");
        // The purchase screen is started for result with this request code, which the simulated
        // answer below must reuse.
        assertEquals(17755171, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        String data = store.purchase("a");
        // Mimics the purchase screen's answer, which carries the purchase JSON under
        // INAPP_PURCHASE_DATA.
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", data);
        assertEquals("Main Model.OnBillingBuyResult(true;a;" + token(data) + ")",
                Host.send(() -> shadowOf(activity).callOnActivityResult(17755171, Activity.RESULT_OK, result)));
    }

    @Test
    public void consumeItemDropsHeldPurchaseOnce() throws Exception {
        connect();
        String token = token(store.purchase("a"));

        assertEquals("Main Model.OnBillingConsumeResult(true;a)", Host.send(() -> billing.consumeItem("a", token)));
        // The first consume removed the token from the store, which then answers code 8, so the
        // second consume reports false.
        assertEquals("Main Model.OnBillingConsumeResult(false)", Host.send(() -> billing.consumeItem("a", token)));
    }

    @Test
    public void failuresAnswerFalse() throws Exception {
        // Before connect, no store is bound, so each operation answers false.
        assertEquals("Main Model.OnBillingItemsResult(false)", Host.send(() -> billing.requestItems("a")));
        assertEquals("Main Model.OnBillingBuyResult(false)", Host.send(() -> billing.buyItem("a")));
        assertEquals("Main Model.OnBillingConsumeResult(false)", Host.send(() -> billing.consumeItem("a", "t")));

        connect();
        // The store does not sell "b" and answers code 4, giving false.
        assertEquals("Main Model.OnBillingBuyResult(false)", Host.send(() -> billing.buyItem("b")));
        billing.buyItem("a");
        // A cancelled purchase screen with no data is reported as false.
        assertEquals("Main Model.OnBillingBuyResult(false)",
                Host.send(() -> shadowOf(activity).callOnActivityResult(17755171, Activity.RESULT_CANCELED, null)));
    }
}
