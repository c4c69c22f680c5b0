/*
 * A Firebase type indicator that reads a snapshot as a String-to-Object HashMap and stores the
 * block child listener it receives.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class BlockChildIndicatorTwo extends GenericTypeIndicator<HashMap<String, Object>> {
final BlockChildListener listener;

public BlockChildIndicatorTwo(final BlockChildListener _listener) {
super();
listener = _listener;
}
}
