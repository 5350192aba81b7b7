/*
 * Checks AdController against the AdView stub, which writes each call it receives to the log under
 * the tag "AdView", so assertions read that log through Host.logged. Each test launches a fresh
 * NativeActivity and initializes the banner with one ad unit id before it runs.
 */
package com.PelreVex.JeweLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private ViewGroup content;

    @Before
    public void launch() {
        content = Robolectric.buildActivity(NativeActivity.class).setup().get().findViewById(android.R.id.content);
        AdController.initialize("ca-app-pub-1/2");
    }

    private View banner() {
        // The banner is expected as the first child of the layout that was added last to the
        // activity's content view.
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void initializePutsBannerInTopVerticalLayout() {
        assertTrue(banner() instanceof AdView);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) banner().getParent()).getOrientation());
        assertTrue(Host.logged("AdView", "size 320x50"));
        assertTrue(Host.logged("AdView", "ad unit ca-app-pub-1/2"));
    }

    @Test
    public void createBannerLoadsRequestWithTestDeviceWhenGiven() {
        AdController.createBanner("device-1");
        // A null device gives a request with no test device, logged as the empty list "[]".
        AdController.createBanner(null);

        assertTrue(Host.logged("AdView", "loadAd test devices [device-1]"));
        assertTrue(Host.logged("AdView", "loadAd test devices []"));
    }

    @Test
    public void disablePausesAndHidesBanner() {
        // The visibility check below reads the same view that initialize created, so disable must
        // act on that banner rather than make a new one.
        AdController.disable();

        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertTrue(Host.logged("AdView", "pause"));
    }
}
