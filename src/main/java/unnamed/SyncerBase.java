/*
 * Template for per-type syncers: subclasses supply the storage operations as abstract methods.
 * SyncManager drives them through the public wrappers, and each wrapper calls its abstract
 * counterpart unchanged. A sync pass is bracketed: beforeSync makes sure the shared database is
 * open, the wrapper calls run, and afterSync reports the applied changes and then closes. Ids are
 * longs, and -1 means none for insert, getVersion and findLocalId.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;
import org.syretra.jongbloed.library.App;

/**
 * Base of the per-type handlers SyncManager uses to read and write local items as JSON. The
 * public methods are the ones SyncManager calls; subclasses implement the abstract ones.
 */
public abstract class SyncerBase {
    public final Context context;
    /**
     * The item type, which is also the prefix of the remote file names ("bookmark", "note").
     */
    public final String type;

    public SyncerBase(Context context, String type) {
        // Only the application context is kept, so a syncer does not hold on to the activity or
        // service that created it.
        this.context = context.getApplicationContext();
        this.type = type;
    }

    /**
     * Returns null when no local item has this id.
     */
    public abstract JSONObject toJson(long id);

    /**
     * Returns the new local id, or -1 on failure.
     */
    public abstract long insert(JSONObject value);

    /**
     * Returns -1 when no local item has this id.
     */
    public abstract long getVersion(long id);

    public abstract boolean update(long id, JSONObject value);

    /**
     * Returns the merge of the local item and the remote value, or null when they conflict.
     */
    public abstract JSONObject merge(long id, JSONObject remoteValue);

    public abstract boolean isEqual(JSONObject localValue, JSONObject remoteValue);

    public abstract JSONObject createConflictingCopy(JSONObject conflictingValue);

    /**
     * Returns the id of a local item equal to the value, or -1.
     */
    public abstract long findLocalId(JSONObject value);

    public abstract long[] getIds();

    /**
     * Called after a synchronization pass.
     */
    public abstract void onChangesApplied();

    /**
     * Releases the database reference taken by beforeSync.
     */
    public abstract void close();

    public abstract boolean delete(long id);

    /**
     * Opens the shared database the subclasses work on; afterSync closes it again.
     */
    public void beforeSync() {
        App.getDatabaseHelper(context).ensureOpen();
    }

    /**
     * onChangesApplied runs before close, so subclasses can still use the database while they
     * react to the pass.
     */
    public void afterSync() {
        onChangesApplied();
        close();
    }

    public JSONObject getLocalJson(long id) {
        return toJson(id);
    }

    public long insertLocal(JSONObject value) {
        return insert(value);
    }

    public long getLocalVersion(long id) {
        return getVersion(id);
    }

    public boolean updateLocal(long id, JSONObject value) {
        return update(id, value);
    }

    public JSONObject mergeLocal(long id, JSONObject remoteValue) {
        return merge(id, remoteValue);
    }

    public JSONObject prepareCopy(JSONObject conflictingValue) {
        return createConflictingCopy(conflictingValue);
    }

    public long findEqualLocal(JSONObject value) {
        return findLocalId(value);
    }

    public boolean deleteLocal(long id) {
        return delete(id);
    }

    public long[] localIds() {
        return getIds();
    }
}
