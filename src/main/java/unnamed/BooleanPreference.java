/*
 * Wraps one boolean entry of a preference store. getValue reads it once and caches it, and
 * setValue writes through and updates the cache.
 */
package unnamed;

import android.content.SharedPreferences;

public final class BooleanPreference {

    public final PreferenceStore preferenceStore;
    public final String key;
    public final boolean defaultValue;
    public boolean loaded;
    public boolean value;

    /**
     * apply() saves in the background, but the field changes at once. Since loaded is not set
     * here, the first getValue afterwards still reads the store.
     */
    public final void setValue(boolean value) {
        SharedPreferences.Editor editor = this.preferenceStore.getPreferences().edit();
        editor.putBoolean(this.key, value);
        editor.apply();
        this.value = value;
    }

    public BooleanPreference(PreferenceStore preferenceStore, String key, boolean defaultValue) {

        this.preferenceStore = preferenceStore;
        CoroutineUtils.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean getValue() {
        // The flag limits the store read to the first call; later calls return the cached field.
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.preferenceStore.getPreferences().getBoolean(this.key, this.defaultValue);
        }

        return this.value;
    }
}
