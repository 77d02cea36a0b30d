/*
 * An immutable value object: the local side is identified by a numeric id and version, the remote
 * side by a string id and revision.
 */
package unnamed;

/**
 * One row of sync_status: a local item of a type, its local version, and the remote file and
 * revision it was last synchronized with.
 */
public final class SyncStatus {
    public final String itemType;
    public final long localId;
    public final long localVersion;
    public final String remoteId;
    public final String remoteVersion;

    public SyncStatus(String itemType, long localId, long localVersion, String remoteId, String remoteVersion) {
        this.itemType = itemType;
        this.localId = localId;
        this.localVersion = localVersion;
        this.remoteId = remoteId;
        this.remoteVersion = remoteVersion;
    }

    @Override
    public String toString() {
        // The labels use snake_case names; null remote values print as "null".
        return "SyncStatus(type=" + itemType + ", local_id=" + localId + ", local_version=" + localVersion
                + ", remote_id=" + remoteId + ", remote_version=" + remoteVersion + ")";
    }
}
