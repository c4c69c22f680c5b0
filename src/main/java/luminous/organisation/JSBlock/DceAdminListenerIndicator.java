package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Subclass lets Firebase deserialize into HashMap<String, Object> despite erasure.
 */
class DceAdminListenerIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public DceAdminListenerIndicator(DceAdminListener ccon) {
        super();
        owner = ccon;
    }

    final DceAdminListener owner;

}
