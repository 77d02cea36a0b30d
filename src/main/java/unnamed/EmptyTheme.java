package unnamed;

/**
 * One shared instance, built by passing null to LiveDataSource.
 */
public final class EmptyTheme extends LiveDataSource {
  public static final EmptyTheme instance = new EmptyTheme();
  public static final EmptyTheme INSTANCE = instance;

  public EmptyTheme(){
    super(null);
  }
}
