package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment transaction under the short member names that the activities call.
 */
public abstract class o9 {

    public final FragmentTransaction transaction;

    public o9(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * One operation; cmd 7 attaches the fragment again.
     */
    public static final class a {
        public final int cmd;
        public final Fragment fragment;

        public a(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    /**
     * Adds the fragment to the container with the tag; opcode 1 is add.
     */
    public void a(int containerId, Fragment fragment, String tag, int opcode) {
        if (opcode != 1) {
            throw new IllegalArgumentException("Unsupported operation " + opcode);
        }
        transaction.add(containerId, fragment, tag);
    }

    public void a(a op) {
        if (op.cmd != 7) {
            throw new IllegalArgumentException("Unsupported operation " + op.cmd);
        }
        transaction.attach(op.fragment);
    }

    /**
     * Commits the transaction.
     */
    public int a() {
        return transaction.commit();
    }
}
