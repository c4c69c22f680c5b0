/*
 * A Firebase type indicator for reading a snapshot into a String-to-Object HashMap, and it holds
 * the block child listener passed in.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class BlockChildIndicatorThree extends GenericTypeIndicator<HashMap<String, Object>> {
final BlockChildListener listener;

public BlockChildIndicatorThree(final BlockChildListener _listener) {
super();
listener = _listener;
}
}
