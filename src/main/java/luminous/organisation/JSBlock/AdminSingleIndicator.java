/*
 * A Firebase type indicator for reading a snapshot into a String-to-Object HashMap, and it keeps
 * the single-read listener it was given.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class AdminSingleIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
final AdminSingleListener listener;

public AdminSingleIndicator(final AdminSingleListener _listener) {
super();
listener = _listener;
}
}
