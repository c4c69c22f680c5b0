// Stand-in for the app's ad helper (the ad networks are not rebuilt): no ad is shown, and the
// screen finishes as it does after a closed ad.
package unnamed;

import android.app.Activity;

public class AdHelper {
    public void showAd(Activity activity) {
        activity.finish();
    }
}
