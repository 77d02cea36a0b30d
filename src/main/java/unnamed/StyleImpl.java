package unnamed;

/** The default style flags. */
public final class StyleImpl implements Style {
}
