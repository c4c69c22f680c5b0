package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Captures HashMap<String, Object> so Firebase can deserialize despite erasure.
 */
class NotifChildListenerIndicatorThree extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public NotifChildListenerIndicatorThree(NotifChildListener ccon) {
        super();
        owner = ccon;
    }

    final NotifChildListener owner;

}
