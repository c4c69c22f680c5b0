// Stand-in for the app's ad start-up (the ad networks are not rebuilt): nothing to start.
package unnamed;

import android.app.Activity;

public class AdsInitializer {
    public static void initialize(Activity activity) {
    }
}
