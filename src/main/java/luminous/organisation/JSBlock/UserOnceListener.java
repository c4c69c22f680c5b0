/*
 * Refills AnotActivity.userItems with every child of "user", then reads the current user's coin
 * count straight from the same snapshot and writes it into coinText.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * One-time read of "user" for the home screen: shows user/<uid>/coin, "0" when absent.
 */
public class UserOnceListener implements ValueEventListener {
	final AnotActivity activity;

	public UserOnceListener(final AnotActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onDataChange(DataSnapshot _dataSnapshot) {
		activity.userItems = new ArrayList<>();
		try {
			for (DataSnapshot _data : _dataSnapshot.getChildren()) {
				activity.userItems.add(_data.getValue(new UserOnceIndicator(this)));
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
		// The lookup goes through child(uid).child("coin") and does not use userItems, so a failed
		// conversion in the loop does not affect it.
		final Object coin = _dataSnapshot.child(activity.dataPrefs.getString("uid", "")).child("coin").getValue();
		// A missing uid child or coin field gives null and shows "0". A stored 25 shows as "25".
		activity.coinText.setText(coin == null ? "0" : coin.toString());
	}

	@Override
	public void onCancelled(DatabaseError _databaseError) {
	}
}
