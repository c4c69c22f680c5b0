package luminous.organisation.JSBlock;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * One-time read of "block" for the home screen. It stores the block palettes as
 * VerifyEmailActivity does: "[" followed by the text under block/code/JS or block/code/HTM.
 */
public class BlockOnceListener implements ValueEventListener {
	final AnotActivity activity;

	public BlockOnceListener(final AnotActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onDataChange(DataSnapshot _dataSnapshot) {
		activity.blockItems = new ArrayList<>();
		try {
			for (DataSnapshot _data : _dataSnapshot.getChildren()) {
				activity.blockItems.add(_data.getValue(new BlockOnceIndicator(this)));
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
		activity.htmlPrefs.edit().putString("Bscript", "[".concat(_dataSnapshot.child("code").child("JS").getValue().toString())).commit();
		activity.htmlPrefs.edit().putString("Bindex", "[".concat(_dataSnapshot.child("code").child("HTM").getValue().toString())).commit();
	}

	@Override
	public void onCancelled(DatabaseError _databaseError) {
	}
}
