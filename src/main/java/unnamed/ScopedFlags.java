package unnamed;

/** The scoped flags that ScopedProvider hands out. */
public interface ScopedFlags {
}
