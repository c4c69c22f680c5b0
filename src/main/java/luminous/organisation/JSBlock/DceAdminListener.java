package luminous.organisation.JSBlock;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * One-time read of "admin" for DceActivity. A child named by the stored uid marks an admin, who
 * is shown no ads. Anyone else gets the MAX interstitial: its load raises adLoaded, and closing
 * it finishes the screen.
 */
public class DceAdminListener implements ValueEventListener {
	final DceActivity activity;

	public DceAdminListener(final DceActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onDataChange(DataSnapshot _dataSnapshot) {
		activity.pendingItems = new ArrayList<>();
		final String uid = activity.dataPrefs.getString("uid", "");
		try {
			for (DataSnapshot _data : _dataSnapshot.getChildren()) {
				activity.pendingItems.add(_data.getValue(new DceAdminListenerIndicator(this)));
				if (_data.getKey().equals(uid)) {
					activity.isAdmin = true;
				}
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
		if (!activity.isAdmin) {
			activity.interstitialAd = new MaxInterstitialAd("INTERSTITIAL_AD_UNIT_PLACEHOLDER", activity);
			activity.interstitialAd.setListener(new MaxAdListener() {
				@Override
				public void onAdLoaded() {
					activity.adLoaded = true;
				}

				@Override
				public void onAdLoadFailed(String _adUnitId) {
					activity.adLoaded = false;
				}

				@Override
				public void onAdHidden() {
					activity.finish();
				}
			});
			activity.interstitialAd.loadAd();
		}
	}

	@Override
	public void onCancelled(DatabaseError _databaseError) {
	}
}
