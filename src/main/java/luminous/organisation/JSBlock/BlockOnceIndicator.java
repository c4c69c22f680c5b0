/*
 * A Firebase type indicator for reading a snapshot as a String-to-Object HashMap, and it keeps the
 * given single-read listener.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class BlockOnceIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
final BlockOnceListener listener;

public BlockOnceIndicator(final BlockOnceListener _listener) {
super();
listener = _listener;
}
}
