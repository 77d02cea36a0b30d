package unnamed;

/** The default flag values. */
public final class DefaultFlagValues implements FlagValues {
}
