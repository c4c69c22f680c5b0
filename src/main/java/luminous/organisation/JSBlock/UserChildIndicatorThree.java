/*
 * A Firebase type indicator that reads a snapshot into a String-to-Object HashMap and holds the
 * user child listener passed in.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class UserChildIndicatorThree extends GenericTypeIndicator<HashMap<String, Object>> {
final UserChildListener listener;

public UserChildIndicatorThree(final UserChildListener _listener) {
super();
listener = _listener;
}
}
