/*
 * Places one banner ad at the top of the Unity activity and controls it through static calls.
 * initialize builds the view, createBanner loads an ad into it, and disable pauses and hides it.
 * Each call does its work on the UI thread, and all three share m_adView, so initialize must run
 * first.
 */
package com.PelreVex.JeweLife;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

final public class AdController
{
    /**
     * Only initialize sets this field. createBanner and disable use it without a null check, so
     * calling them first throws a NullPointerException.
     */
    private static AdView m_adView;

    public static void initialize(final String adUnitId)
    {
        final Activity activity = UnityPlayer.currentActivity;

        // runOnUiThread queues the runnable when called off the UI thread, so calls made from one
        // thread keep their order. initialize's view therefore exists before a later createBanner
        // runs.
        activity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                LinearLayout layout = new LinearLayout(activity);
                layout.setGravity(Gravity.TOP);
                layout.setOrientation(LinearLayout.VERTICAL);
                // A full-screen vertical layout with top gravity is laid over the Unity content,
                // so the banner sits at the top edge of the game view.
                activity.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                m_adView = new AdView( activity );
                m_adView.setAdSize( AdSize.BANNER );
                m_adView.setAdUnitId( adUnitId );

                layout.addView( m_adView );
            }
        });
    }

    public static void createBanner(final String testDevice)
    {
        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                AdRequest.Builder builder = new AdRequest.Builder();

                // A null testDevice gives an ordinary ad request; any other value marks that
                // device as a test device.
                if ( testDevice != null )
                    builder.addTestDevice( testDevice );

                m_adView.loadAd( builder.build() );
            }
        });
    }

    public static void disable()
    {
        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                m_adView.pause();
                m_adView.setVisibility( View.INVISIBLE );
            }
        });
    }
}
