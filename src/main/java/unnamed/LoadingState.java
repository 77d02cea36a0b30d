/*
 * instance and INSTANCE are the same object, so either name can be compared by identity.
 */
package unnamed;

/**
 * One shared instance, built by passing null to NoDataState.
 */
public final class LoadingState extends NoDataState {
  public static final LoadingState instance = new LoadingState();
  public static final DataState INSTANCE = instance;

  public LoadingState(){
    super(null);
  }
}
