package unnamed;

import com.applovin.sdk.AppLovinSdk;

/**
 * CconActivity's AppLovin start-up callback. It holds no activity, so there is nothing to do.
 */
public class SdkInitListener2 implements AppLovinSdk.SdkInitializationListener {
	@Override
	public void onSdkInitialized() {
	}
}
