/*
 * Connects the Unity game to the in-app billing service through a bound interface and reports
 * every outcome to the "Main Model" object with UnitySendMessage. initialize binds asynchronously,
 * and the connection callbacks set or clear the shared service field. Every other call checks that
 * field first and treats null as failure. requestItems fetches prices and owned items on a worker
 * thread and formats them on the UI thread. buyItem opens the purchase screen, whose result comes
 * back through onActivityResult, and consumeItem consumes an owned item by its token.
 */
package com.PelreVex.JeweLife;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BillingController {
    private final Activity unityActivity;
    // These callbacks are the only writers of service. A disconnect sets it back to null, so later
    // calls report failure instead of calling a dropped binder.
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = IInAppBillingService.Stub.asInterface(iBinder);
        }
    };
    // Marked volatile because requestItems reads it on its own worker thread while the connection
    // callbacks write it on the main thread.
    private volatile IInAppBillingService service;

    public BillingController(Activity unityActivity) {
        this.unityActivity = unityActivity;
    }

    public void initialize() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Binding is skipped once a connection exists. The bind completes later, so
                // isReady stays false until onServiceConnected runs.
                if (service == null) {
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    unityActivity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        });
    }

    public boolean isReady() {
        return service != null;
    }

    public void unbind() {
        // Unbinding only happens while service is non-null, so nothing is unbound before the
        // connection comes up or after it drops.
        if (service != null) {
            unityActivity.unbindService(serviceConnection);
        }
    }

    // Takes a comma-separated SKU string; for example "a,b" becomes the list [a, b]. The remote
    // calls block, so they run on a new thread, and itemsCallback always reports on the UI thread.
    public void requestItems(final String skuItems) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    itemsCallback(null, null, false);
                } else {
                    try {
                        final Bundle querySkus = new Bundle();
                        ArrayList<String> skuList = new ArrayList<>(Arrays.asList(skuItems.split(",")));
                        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                        // get list of skus and prices
                        final Bundle skuDetails = service.getSkuDetails(3, unityActivity.getPackageName(), "inapp", querySkus);

                        // find owned items
                        final Bundle skuOwned = service.getPurchases(3, unityActivity.getPackageName(), "inapp", null);

                        itemsCallback(skuDetails, skuOwned, true);
                    } catch (RemoteException e) {
                        Log.w("Unity", "Failed to get SKU details", e);
                        itemsCallback(null, null, false);
                    }
                }
            }
        }).start();
    }

    // Sends exactly one OnBillingItemsResult message. It sends "false" when a call failed, a
    // bundle is missing, a RESPONSE_CODE is nonzero or any JSON entry fails to parse. Otherwise it
    // sends "true" followed by one ";sku:price:owned:token" entry per detail. A missing
    // RESPONSE_CODE defaults to 0 and counts as success.
    private void itemsCallback(final Bundle skuDetails, final Bundle skuOwned, final boolean success) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success || skuDetails == null || skuOwned == null || skuDetails.getInt("RESPONSE_CODE", 0) != 0 || skuOwned.getInt("RESPONSE_CODE", 0) != 0) {
                    UnityPlayer.UnitySendMessage("Main Model", "OnBillingItemsResult", "false");
                    return;
                }

                // get owned skus
                final ArrayList<String> skusOwnedList = skuOwned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                // get product details for each SKU
                final HashSet<String> skusOwned = new HashSet<>(skusOwnedList != null ? skusOwnedList : new ArrayList<String>());
                final ArrayList<String> skuDetailsList = skuDetails.getStringArrayList("DETAILS_LIST");
                final Iterable<String> detailsList = skuDetailsList != null ? skuDetailsList : new ArrayList<String>();

                final ArrayList<String> inappItemList = skuOwned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                final Map<String, String> tokenMap = new HashMap<>();

                // Maps each owned productId to its purchaseToken, which consumeItem later needs.
                // If a productId appears twice, the last token wins.
                for (String item : (inappItemList != null ? inappItemList : new ArrayList<String>())) {
                    try {
                        final JSONObject itemJson = new JSONObject(item);
                        tokenMap.put(itemJson.getString("productId"), itemJson.getString("purchaseToken"));
                    } catch (JSONException e) {
                        Log.e("Unity", "Failed to parse JSON", e);
                        UnityPlayer.UnitySendMessage("Main Model", "OnBillingItemsResult", "false");
                        return;
                    }
                }

                final StringBuilder finalString = new StringBuilder();
                // append(boolean) writes the text "true", which begins the success message.
                finalString.append(true);

                for (String item : detailsList) {
                    try {
                        JSONObject itemJson = new JSONObject(item);
                        String sku = itemJson.getString("productId");
                        String price = itemJson.getString("price");

                        // Example: "a" priced "1.00" and owned with token "t" appends
                        // ";a:1.00:true:t". An unowned "b" priced "2.00" appends ";b:2.00:false:"
                        // with an empty token.
                        finalString.append(';').append(sku).append(':').append(price).append(':').append(skusOwned.contains(sku)).append(':').append(tokenMap.containsKey(sku) ? tokenMap.get(sku) : "");
                    } catch (JSONException e) {
                        Log.e("Unity", "Failed to parse JSON", e);
                        UnityPlayer.UnitySendMessage("Main Model", "OnBillingItemsResult", "false");
                        return;
                    }
                }

                UnityPlayer.UnitySendMessage("Main Model", "OnBillingItemsResult", finalString.toString());
            }
        });
    }

    // Tags the purchase screen opened by buyItem, so onActivityResult can pick out its result
    // among every result the host forwards.
    protected final int REQUEST_CODE = 17755171;

    // Failures before the purchase screen opens are reported at once as "false". Once the screen
    // is launched, the outcome arrives only through onActivityResult.
    public void buyItem(final String sku) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle buyIntentBundle = null;

                if (service == null) {
                    Log.w("unity/JeweLife", "Can't buy, disconnected from service");
                    buyCallback(false, null, null);
                    return;
                }

                try {
                    Log.i("Unity", "Buying: " + sku);
                    buyIntentBundle = service.getBuyIntent(3, unityActivity.getPackageName(), sku, "inapp", "jewelife055111");
                    if (buyIntentBundle == null || buyIntentBundle.getInt("RESPONSE_CODE", 0) != 0) {
                        Log.w("Unity", "Failed to buy: " + sku);
                        buyCallback(false, null, null);
                    } else {
                        final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        unityActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
                    }
                } catch (RemoteException e) {
                    Log.w("Unity", "Failed to buy", e);
                    buyCallback(false, null, null);
                } catch (IntentSender.SendIntentException e) {
                    Log.w("Unity", "Failed to buy", e);
                    buyCallback(false, null, null);
                }
            }
        });
    }

    // Needs the purchaseToken reported by requestItems or by a successful purchase. Status 0 is
    // reported as "true;sku"; any other status or a RemoteException is reported as "false".
    public void consumeItem(final String sku, final String token) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (service == null) {
                        Log.w("unity/JeweLife", "Can't consume, disconnected from service");
                        consumeCallback(false, null);
                        return;
                    }

                    Log.i("Unity", "Consuming: " + sku);
                    int status = service.consumePurchase(3, unityActivity.getPackageName(), token);

                    if (status != 0) {
                        Log.i("Unity", "Failed to consume: " + sku + " with error code " + status);
                        consumeCallback(false, null);
                    } else {
                        consumeCallback(true, sku);
                    }
                } catch (RemoteException e) {
                    Log.w("Unity", "Failed to buy", e);
                    consumeCallback(false, null);
                }
            }
        });
    }

    // Success fields are joined with ';'; for example sku "a" and token "t" give "true;a;t".
    private void buyCallback(boolean success, String sku, String purchaseToken) {
        if (success) {
            UnityPlayer.UnitySendMessage("Main Model", "OnBillingBuyResult", "true;" + sku + ";" + purchaseToken);
        } else {
            UnityPlayer.UnitySendMessage("Main Model", "OnBillingBuyResult", "false");
        }
    }

    private void consumeCallback(boolean success, String sku) {
        if (success) {
            UnityPlayer.UnitySendMessage("Main Model", "OnBillingConsumeResult", "true;" + sku);
        } else {
            UnityPlayer.UnitySendMessage("Main Model", "OnBillingConsumeResult", "false");
        }
    }

    // Receives every activity result the host gets but only acts on REQUEST_CODE. A cancelled or
    // failed purchase sends "false". On RESULT_OK, the INAPP_PURCHASE_DATA JSON supplies the
    // productId and purchaseToken for the success message.
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                buyCallback(false, null, null);
            } else {
                try {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    JSONObject purchaseObject = new JSONObject(purchaseData);

                    buyCallback(true, purchaseObject.getString("productId"), purchaseObject.getString("purchaseToken"));
                } catch (JSONException e) {
                    Log.e("Unity", "Failed to parse JSON", e);
                    buyCallback(false, null, null);
                }
            }
        }
    }
}
