/*
 * Captures an owner and three strings. When called, it has the owner's manager check readiness,
 * then runs a query on its database with those strings and returns the result.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DatabaseQueryTask implements Callable {
    public final DataStore owner;
    public final String first;

    public final String second;

    public final String third;

    @Override
    public final Object call() {
        this.owner.manager.checkReady();
        return this.owner.manager.getDatabase().query(this.first, this.second, this.third);
    }

    public DatabaseQueryTask(DataStore owner, String first, String second, String third) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
