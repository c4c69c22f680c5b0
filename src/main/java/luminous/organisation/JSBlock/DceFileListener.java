/*
 * Each read empties DceActivity.pendingItems and refills it with one converted value per child, in
 * the snapshot's child order.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * One-time read of "admin" for the code editor; its children go into pendingItems.
 */
public class DceFileListener implements ValueEventListener {
	final DceActivity activity;

	public DceFileListener(final DceActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onDataChange(DataSnapshot _dataSnapshot) {
		// A fresh list is made first, so a repeated read replaces the old items instead of
		// appending to them.
		activity.pendingItems = new ArrayList<>();
		try {
			for (DataSnapshot _data : _dataSnapshot.getChildren()) {
				activity.pendingItems.add(_data.getValue(new DceFileListenerIndicator(this)));
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
	}

	@Override
	public void onCancelled(DatabaseError _databaseError) {
	}
}
