// Stand-in for the AppLovin MAX SDK (not served by the registry): what an interstitial reports.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded();

    void onAdLoadFailed(String adUnitId);

    void onAdHidden();
}
