/*
 * Combines KProperty and Converter: get maps a T to an R, and newBuilder returns a matching
 * ResolverBuilder.
 */
package unnamed;

public interface Resolver<T, R> extends KProperty<R>, Converter<T, R> {
    public R get(T type);

    public ResolverBuilder<T, R> newBuilder();

    public interface ResolverBuilder<T, R> extends KProperty.MapperBuilder<R>, Converter<T, R> {}
}
