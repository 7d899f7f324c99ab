// Stand-in for Google Mobile Ads (see com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Answers success at once, unlike the SDK, whose network load may fail.
        callback.onAdLoaded(new InterstitialAd() {
        });
    }
}
