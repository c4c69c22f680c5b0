/*
 * A Firebase type indicator that lets a snapshot be read as a String-to-Object HashMap and keeps
 * the given child listener.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class AdminChildIndicatorOne extends GenericTypeIndicator<HashMap<String, Object>> {
final AdminChildListener listener;

public AdminChildIndicatorOne(final AdminChildListener _listener) {
super();
listener = _listener;
}
}
