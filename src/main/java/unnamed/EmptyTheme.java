package unnamed;

/**
 * One shared instance, built by passing null to Theme.
 */
public final class EmptyTheme extends Theme {
  public static final EmptyTheme instance = new EmptyTheme();
  public static final LiveDataSource INSTANCE = instance;

  public EmptyTheme(){
    super(null);
  }
}
