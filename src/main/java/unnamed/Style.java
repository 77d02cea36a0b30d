package unnamed;

/** The style flags that StyleProvider hands out. */
public interface Style {
}
