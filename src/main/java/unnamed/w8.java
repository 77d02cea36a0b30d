package unnamed;

/**
 * A transaction begun on a fragment manager.
 */
public final class w8 extends o9 {

    public w8(g9 manager) {
        super(manager.manager.beginTransaction());
    }
}
