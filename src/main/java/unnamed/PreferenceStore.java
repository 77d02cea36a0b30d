/*
 * Gives a BooleanPreference access to the SharedPreferences it reads and writes its value in.
 */
package unnamed;

import android.content.SharedPreferences;

/** Holds the shared preferences that a BooleanPreference is kept in. */
public interface PreferenceStore {
    SharedPreferences getPreferences();
}
