/*
 * Base class that stores one int size, fixed at construction, for subclasses to read.
 */
package unnamed;

/** An object of a fixed size. */
public abstract class SizedObject {
    public final int size;

    public SizedObject(int size) {
        this.size = size;
    }
}
