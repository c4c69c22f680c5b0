package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Keeps HashMap<String, Object> visible to Firebase at runtime despite erasure.
 */
class DceChildListenerIndicatorTwo extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public DceChildListenerIndicatorTwo(DceChildListener ccon) {
        super();
        owner = ccon;
    }

    final DceChildListener owner;

}
