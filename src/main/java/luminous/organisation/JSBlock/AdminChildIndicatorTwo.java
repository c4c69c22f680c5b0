/*
 * A Firebase type indicator that reads a snapshot as a String-to-Object HashMap and stores the
 * child listener it receives.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class AdminChildIndicatorTwo extends GenericTypeIndicator<HashMap<String, Object>> {
final AdminChildListener listener;

public AdminChildIndicatorTwo(final AdminChildListener _listener) {
super();
listener = _listener;
}
}
