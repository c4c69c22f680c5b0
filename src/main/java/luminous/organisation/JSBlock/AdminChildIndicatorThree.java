/*
 * A Firebase type indicator for reading a snapshot as a String-to-Object HashMap, and it holds the
 * child listener passed in.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class AdminChildIndicatorThree extends GenericTypeIndicator<HashMap<String, Object>> {
final AdminChildListener listener;

public AdminChildIndicatorThree(final AdminChildListener _listener) {
super();
listener = _listener;
}
}
