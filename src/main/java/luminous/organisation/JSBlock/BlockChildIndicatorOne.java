/*
 * A Firebase type indicator that reads a snapshot as a String-to-Object HashMap and keeps the
 * given block child listener.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class BlockChildIndicatorOne extends GenericTypeIndicator<HashMap<String, Object>> {
final BlockChildListener listener;

public BlockChildIndicatorOne(final BlockChildListener _listener) {
super();
listener = _listener;
}
}
