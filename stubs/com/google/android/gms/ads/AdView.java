/*
 * Stand-in for the ads SDK's AdView (Google Mobile Ads): a plain gray banner that a layout can
 * hold. loadAd fetches nothing; no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The SDK's AdView is a ViewGroup that holds the loaded ad; this is a bare View with a
        // fixed gray background.
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
    }
}
