package unnamed;

/**
 * One shared instance, built by passing null to Theme.
 */
public final class EmptyTheme extends Theme {
  public static final EmptyTheme instance = new EmptyTheme();

  public EmptyTheme(){
    super(null);
  }
}
