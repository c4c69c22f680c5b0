package unnamed;

import com.applovin.sdk.AppLovinSdk;

/**
 * DceActivity's AppLovin start-up callback. It holds no activity, so there is nothing to do.
 */
public class DefaultSdkInitListener implements AppLovinSdk.SdkInitializationListener {
	@Override
	public void onSdkInitialized() {
	}
}
