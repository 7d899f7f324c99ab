// Stand-in for Google Mobile Ads (see com.google.android.gms.ads.AdRequest): names the network
// that an extras bundle is for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
