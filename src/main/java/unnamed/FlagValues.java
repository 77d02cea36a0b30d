package unnamed;

/** The flag values that CachedProvider, z00 and z10 hand out. */
public interface FlagValues {
}
