package luminous.organisation.JSBlock;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import unnamed.DialogClickListener;

/**
 * One-time read of "admin" for the home screen. It keeps the share text and both update links,
 * and asks for an update when admin/app/ver is not exactly "1.0".
 */
public class AdminSingleListener implements ValueEventListener {
	final AnotActivity activity;

	public AdminSingleListener(final AnotActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onDataChange(DataSnapshot _dataSnapshot) {
		activity.adminItems = new ArrayList<>();
		try {
			for (DataSnapshot _data : _dataSnapshot.getChildren()) {
				activity.adminItems.add(_data.getValue(new AdminSingleIndicator(this)));
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
		activity.share = _dataSnapshot.child("app").child("share").getValue().toString();
		activity.uri1 = _dataSnapshot.child("app").child("b").getValue().toString();
		activity.uri2 = _dataSnapshot.child("app").child("t").getValue().toString();
		if (!_dataSnapshot.child("app").child("ver").getValue().toString().equals("1.0")) {
			activity.updateDialog.setTitle("Update Required");
			activity.updateDialog.setMessage("Install the latest version of this app from google drive or telegram.");
			activity.updateDialog.setPositiveButton("Update From Google Drive", new DialogClickListener(activity, 0));
			activity.updateDialog.setNegativeButton("Update From Telegram", new DialogClickListener(activity, 1));
			activity.updateDialog.setNeutralButton("Exit Anyway", new DialogClickListener(activity, 2));
			// Every way out of this dialog ends the app.
			activity.updateDialog.setCancelable(false);
			activity.updateDialog.create().show();
		}
	}

	@Override
	public void onCancelled(DatabaseError _databaseError) {
	}
}
