package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Subclass captures HashMap<String, Object> for Firebase despite type erasure.
 */
class NotifChildListenerIndicatorOne extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public NotifChildListenerIndicatorOne(NotifChildListener ccon) {
        super();
        owner = ccon;
    }

    final NotifChildListener owner;

}
