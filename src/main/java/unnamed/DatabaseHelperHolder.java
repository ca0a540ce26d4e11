/*
 * Lazily creates one AndBoxSQL.DatabaseHelper in a static field shared by every holder, so only
 * the Context passed on the first call is used.
 */
package unnamed;

import android.content.Context;

import com.raltador.box.database.AndBoxSQL;

public class DatabaseHelperHolder {
    private static AndBoxSQL.DatabaseHelper databaseHelper;

    protected AndBoxSQL.DatabaseHelper getDatabaseHelper(Context c) {
        if (databaseHelper == null) {
            databaseHelper = new AndBoxSQL.DatabaseHelper(c);
        }
        return databaseHelper;
    }


}
