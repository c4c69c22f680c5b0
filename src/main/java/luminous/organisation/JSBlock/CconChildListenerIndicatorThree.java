/*
 * Firebase type token for HashMap<String, Object> values, storing the CconChildListener handed to
 * its constructor in the final owner field.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class CconChildListenerIndicatorThree extends GenericTypeIndicator<HashMap<String, Object>> {

    public CconChildListenerIndicatorThree(CconChildListener ccon) {
        super();
        owner = ccon;
    }

    final CconChildListener owner;

}
