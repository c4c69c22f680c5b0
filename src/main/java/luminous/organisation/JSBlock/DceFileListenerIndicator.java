package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Lets Firebase deserialize the "admin" snapshot into HashMap<String, Object>.
 */
class DceFileListenerIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public DceFileListenerIndicator(DceFileListener ccon) {
        super();
        owner = ccon;
    }

    final DceFileListener owner;

}
