/*
 * Type token that lets Firebase read a snapshot as HashMap<String, Object>, keeping the
 * CconAdminListener it was given in owner.
 */
package luminous.organisation.JSBlock;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

class CconAdminListenerIndicator extends GenericTypeIndicator<HashMap<String, Object>> {
        
    public CconAdminListenerIndicator(CconAdminListener ccon) {
        super();
        owner = ccon;
    }

    final CconAdminListener owner;

}
