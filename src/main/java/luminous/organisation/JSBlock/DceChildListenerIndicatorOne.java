package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Captures the map's generic type, which erasure hides, for Firebase.
 */
class DceChildListenerIndicatorOne extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public DceChildListenerIndicatorOne(DceChildListener ccon) {
        super();
        owner = ccon;
    }

    final DceChildListener owner;

}
