/*
 * A Firebase type indicator that reads a snapshot into a String-to-Object HashMap and holds the
 * profile listener passed in.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class ProfileIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
final ProfileListener listener;

public ProfileIndicator(final ProfileListener _listener) {
super();
listener = _listener;
}
}
