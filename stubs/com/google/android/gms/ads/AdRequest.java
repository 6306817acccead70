/*
 * Stand-in for the ads SDK's AdRequest (Google Mobile Ads): an empty request that the stand-in
 * AdView accepts.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builder offers only build here, while the SDK's builder also sets keywords and other
     * targeting.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
