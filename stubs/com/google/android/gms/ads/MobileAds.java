/*
 * Stand-in for the ads SDK's MobileAds (Google Mobile Ads). No ads service is reached or rebuilt:
 * initialize only lets the app's call run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
