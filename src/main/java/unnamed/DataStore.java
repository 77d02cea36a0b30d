/*
 * Holds one Manager; its Database's query takes three string arguments, and checkReady is a call
 * separate from getDatabase.
 */
package unnamed;

/** A store whose manager answers queries once it is ready. */
public final class DataStore {
    public final Manager manager;

    public DataStore(Manager manager) {
        this.manager = manager;
    }

    public interface Manager {
        void checkReady();

        Database getDatabase();
    }

    public interface Database {
        Object query(String first, String second, String third);
    }
}
