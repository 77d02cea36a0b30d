/*
 * Abstract Object-to-Object function whose text form joins two CoroutineUtils helper results with
 * '@'.
 */
package unnamed;

public abstract class Mapper {
    public abstract Object apply(Object value);

    @Override
    public String toString() {
        return CoroutineUtils.simpleClassName(this) + '@' + CoroutineUtils.hexAddress(this);
    }
}
