// Stand-in for the ad SDK's AdRequest (the real SDK is served by no registry here): a request that asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
