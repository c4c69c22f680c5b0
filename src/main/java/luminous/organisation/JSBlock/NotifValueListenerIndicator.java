package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Lets Firebase deserialize "notif" data into HashMap<String, Object>.
 */
class NotifValueListenerIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public NotifValueListenerIndicator(NotifValueListener ccon) {
        super();
        owner = ccon;
    }

    final NotifValueListener owner;

}
