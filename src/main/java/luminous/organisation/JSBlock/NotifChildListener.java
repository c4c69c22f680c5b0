/*
 * Reads each "notif" child that is added, changed or removed into a key and a
 * HashMap<String,Object> in local finals. The listener holds no fields and passes nothing on.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;

/**
 * Live listener on the "notif" node. As VerifyEmailActivity's, it reads each child's key and value.
 */
public class NotifChildListener implements ChildEventListener {
	@Override
	public void onChildAdded(DataSnapshot _param1, String _param2) {
		final String _childKey = _param1.getKey();
		// The indicator gives getValue the map type. A child stored as a bare value rather than an
		// object cannot convert, and getValue throws.
		final HashMap<String, Object> _childValue = _param1.getValue(new NotifChildListenerIndicatorOne(this));
	}

	@Override
	public void onChildChanged(DataSnapshot _param1, String _param2) {
		final String _childKey = _param1.getKey();
		final HashMap<String, Object> _childValue = _param1.getValue(new NotifChildListenerIndicatorTwo(this));
	}

	@Override
	public void onChildMoved(DataSnapshot _param1, String _param2) {
	}

	@Override
	public void onChildRemoved(DataSnapshot _param1) {
		final String _childKey = _param1.getKey();
		final HashMap<String, Object> _childValue = _param1.getValue(new NotifChildListenerIndicatorThree(this));
	}

	/**
	 * Reached when the listen is cancelled, for instance by database rules. Only the code and
	 * message are read.
	 */
	@Override
	public void onCancelled(DatabaseError _param1) {
		final int _errorCode = _param1.getCode();
		final String _errorMessage = _param1.getMessage();
	}
}
