/*
 * Lists a Dropbox folder page by page: listFolder returns the first page, listFolderContinue
 * fetches each next page with the previous cursor until hasMore is false, and each page's file
 * entries are appended in order. A failed call throws DbxException and the partial list is lost.
 */
package unnamed;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder listing on Dropbox, following the cursor until every entry is read. Only files are
 * returned: every sync item is one file.
 */
public final class DropBoxFiles {

    private DropBoxFiles() {
    }

    public static List<Metadata> listAll(DbxClientV2 client, String path) throws DbxException {
        // Dropbox refuses a folder path that ends with a slash.
        if (path.endsWith("/")) {
            // A lone "/" becomes "", which the Dropbox API takes as the root folder.
            path = path.substring(0, path.length() - 1);
        }
        List<Metadata> entries = new ArrayList<>();
        ListFolderResult result = client.files().listFolder(path);
        addFiles(entries, result);
        while (result.getHasMore()) {
            result = client.files().listFolderContinue(result.getCursor());
            addFiles(entries, result);
        }
        return entries;
    }

    private static void addFiles(List<Metadata> entries, ListFolderResult result) {
        for (Metadata entry : result.getEntries()) {
            // Folders and deleted entries are not FileMetadata, so they are dropped.
            if (entry instanceof FileMetadata) {
                entries.add(entry);
            }
        }
    }
}
