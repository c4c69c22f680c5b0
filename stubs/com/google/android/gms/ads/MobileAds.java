// Stand-in for the Google Mobile Ads SDK (not served by the registry): ads are not rebuilt, so
// starting the SDK does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
