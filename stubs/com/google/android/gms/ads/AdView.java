// Stand-in for Google Mobile Ads' AdView: an empty view that logs what it is given; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        Log.i("AdView", "size " + adSize);
    }

    public void setAdUnitId(String adUnitId) {
        Log.i("AdView", "ad unit " + adUnitId);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd test devices " + request.testDevices);
    }

    public void pause() {
        Log.i("AdView", "pause");
    }
}
