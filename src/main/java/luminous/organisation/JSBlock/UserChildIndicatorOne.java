/*
 * A Firebase type indicator for reading a snapshot as a String-to-Object HashMap, and it keeps the
 * given user child listener.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class UserChildIndicatorOne extends GenericTypeIndicator<HashMap<String, Object>> {
final UserChildListener listener;

public UserChildIndicatorOne(final UserChildListener _listener) {
super();
listener = _listener;
}
}
