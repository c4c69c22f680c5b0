/*
 * A Firebase type indicator that reads a snapshot as a String-to-Object HashMap and keeps the
 * given user single-read listener.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class UserOnceIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
final UserOnceListener listener;

public UserOnceIndicator(final UserOnceListener _listener) {
super();
listener = _listener;
}
}
