package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Subclass gives Firebase the full generic map type despite erasure.
 */
class DceChildListenerIndicatorThree extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public DceChildListenerIndicatorThree(DceChildListener ccon) {
        super();
        owner = ccon;
    }

    final DceChildListener owner;

}
