/*
 * Every get returns the one object given to the constructor; none is ever created here.
 */
package unnamed;

import com.google.common.base.Supplier;

/** Supplier of one fixed instance; also the type of the new-instance schemas. */
public class InstanceFactory<T> implements Supplier<T> {
    public final T instance;

    public InstanceFactory(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
