// Stand-in for the Play Store's billing service: it sells the catalogue that it is given and
// holds no purchase unless a test records one with purchase().
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String> prices;
    private final Map<String, String> purchases = new LinkedHashMap<>();

    public InAppBillingService(Context context, Map<String, String> prices) {
        this.context = context;
        this.prices = prices;
    }

    public synchronized String purchase(String sku) {
        String token = UUID.randomUUID().toString();
        purchases.put(token, sku);
        return json(sku, "purchaseToken", token);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                // Details carry only productId and price; the Play Store adds title, description,
                // type and more.
                details.add(json(sku, "price", prices.get(sku)));
            }
        }
        Bundle result = response(0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!prices.containsKey(sku)) {
            return response(4);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
        Bundle result = response(0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        for (Map.Entry<String, String> purchase : purchases.entrySet()) {
            items.add(purchase.getValue());
            data.add(json(purchase.getValue(), "purchaseToken", purchase.getKey()));
        }
        Bundle result = response(0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) != null ? 0 : 8;
    }

    private static Bundle response(int code) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }

    private static String json(String sku, String key, String value) {
        Map<String, String> fields = new HashMap<>();
        fields.put("productId", sku);
        fields.put(key, value);
        return new JSONObject(fields).toString();
    }
}
