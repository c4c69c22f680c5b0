package unnamed;

import com.applovin.sdk.AppLovinSdk;

/**
 * The AppLovin start-up callback of the console and the code editor. It holds no activity, so
 * there is nothing to do.
 */
public class DefaultSdkInitListener implements AppLovinSdk.SdkInitializationListener {
	@Override
	public void onSdkInitialized() {
	}
}
