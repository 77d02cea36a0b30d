/*
 * Marker interfaces only: neither declares a method, so they just carry the type R.
 */
package unnamed;

/** A property whose value is an R, and the builder of its mapper. */
public interface KProperty<R> {

    interface MapperBuilder<R> {
    }
}
