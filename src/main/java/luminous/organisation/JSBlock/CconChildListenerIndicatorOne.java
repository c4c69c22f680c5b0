/*
 * Type token for reading a snapshot as HashMap<String, Object>, holding the CconChildListener
 * passed to its constructor in owner.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class CconChildListenerIndicatorOne extends GenericTypeIndicator<HashMap<String, Object>> {

    public CconChildListenerIndicatorOne(CconChildListener ccon) {
        super();
        owner = ccon;
    }

    final CconChildListener owner;

}
