/*
 * A Firebase type indicator for reading a snapshot as a String-to-Object HashMap, and it stores
 * the user child listener it receives.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class UserChildIndicatorTwo extends GenericTypeIndicator<HashMap<String, Object>> {
final UserChildListener listener;

public UserChildIndicatorTwo(final UserChildListener _listener) {
super();
listener = _listener;
}
}
