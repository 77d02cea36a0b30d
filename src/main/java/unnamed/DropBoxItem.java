/*
 * Adapts a Dropbox Metadata to LabelProvider: label and title both return the entry name, and
 * subtitle returns a file entry's revision string. Folder and deleted entries are not
 * FileMetadata, so their subtitle is null and toString shows "null".
 */
package unnamed;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;

/**
 * A remote file as SyncManager sees it: label and title are the file name (the remote id, e.g.
 * "note_<UUID>"), subtitle its revision (null for a folder).
 */
public final class DropBoxItem implements LabelProvider {

    public final Metadata metadata;

    public DropBoxItem(Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public String getTitle() {
        return metadata.getName();
    }

    @Override
    public String getSubtitle() {
        return metadata instanceof FileMetadata ? ((FileMetadata) metadata).getRev() : null;
    }

    @Override
    public String getLabel() {
        return metadata.getName();
    }

    @Override
    public String toString() {
        return "DropBoxItem(" + getLabel() + ", " + getSubtitle() + ")";
    }
}
