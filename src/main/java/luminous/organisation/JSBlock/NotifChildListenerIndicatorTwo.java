package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

/**
 * Keeps the generic map type visible to Firebase at runtime.
 */
class NotifChildListenerIndicatorTwo extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public NotifChildListenerIndicatorTwo(NotifChildListener ccon) {
        super();
        owner = ccon;
    }

    final NotifChildListener owner;

}
