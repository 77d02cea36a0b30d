package unnamed;

/** The flag values that CachedProvider hands out. */
public interface FlagValues {
}
