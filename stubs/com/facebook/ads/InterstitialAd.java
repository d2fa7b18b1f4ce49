// Stand-in for the Facebook Audience Network ad service: it serves no ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Never calls the listener here, unlike the real ad.
     */
    public void loadAd() {
    }

    public void show() {
    }
}
