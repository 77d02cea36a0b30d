package unnamed;

/** The default scoped flags. */
public final class ScopedFlagsImpl implements ScopedFlags {
}
