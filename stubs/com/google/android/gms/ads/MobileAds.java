// Stand-in for the ad SDK's MobileAds (the real SDK is served by no registry here): it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
