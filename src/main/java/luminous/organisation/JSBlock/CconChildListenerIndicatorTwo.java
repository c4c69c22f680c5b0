/*
 * Lets Firebase read a snapshot as HashMap<String, Object> through its generic type, keeping the
 * CconChildListener it was built with in owner.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class CconChildListenerIndicatorTwo extends GenericTypeIndicator<HashMap<String, Object>> {

    public CconChildListenerIndicatorTwo(CconChildListener ccon) {
        super();
        owner = ccon;
    }

    final CconChildListener owner;

}
