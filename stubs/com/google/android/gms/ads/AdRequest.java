// Stand-in for Google Mobile Ads, which no registry serves: ads are served by no network here; a
// load always answers with a blank ad, and showing one reports it shown and dismissed at once.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
