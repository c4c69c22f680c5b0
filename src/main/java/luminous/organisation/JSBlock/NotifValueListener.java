/*
 * Replaces ScompiledActivity.notifications with a new list, fills it with one map per child, and
 * then binds that same list to notifList. The progress bar is hidden last.
 */
package luminous.organisation.JSBlock;

import android.view.View;
import android.widget.SimpleAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One-time read of "notif": each entry's title and message go into the list, and the progress
 * bar hides once they are there.
 */
public class NotifValueListener implements ValueEventListener {
	final ScompiledActivity activity;

	public NotifValueListener(final ScompiledActivity _activity) {
		activity = _activity;
	}

	/**
	 * The unchecked warning belongs to the double cast the adapter needs.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onDataChange(DataSnapshot _dataSnapshot) {
		activity.notifications = new ArrayList<>();
		try {
			for (DataSnapshot _data : _dataSnapshot.getChildren()) {
				activity.notifications.add(_data.getValue(new NotifValueListenerIndicator(this)));
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
		// Java generics do not allow a direct cast from ArrayList<HashMap<String,Object>> to
		// List<Map<String,?>>, so the cast goes through List<?>. Each row puts "title" in text1
		// and "message" in text2.
		activity.notifList.setAdapter(new SimpleAdapter(activity, (List<Map<String, ?>>) (List<?>) activity.notifications,
				android.R.layout.simple_list_item_2, new String[] {"title", "message"}, new int[] {android.R.id.text1, android.R.id.text2}));
		// This runs even when the loop stopped on an exception, so the bar hides and shows
		// whatever entries were read.
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCancelled(DatabaseError _databaseError) {
	}
}
