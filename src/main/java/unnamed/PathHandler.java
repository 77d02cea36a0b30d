package unnamed;

/**
 * A sync remote, as SyncManager receives it.
 */
public interface PathHandler {

    /**
     * Makes sure the folder at the path exists on the remote; true when it does.
     */
    boolean createPath(String path);
}
