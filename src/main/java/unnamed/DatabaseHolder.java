/*
 * Holds the Delegate handed in at construction, as a Presenter callback.
 */
package unnamed;

public class DatabaseHolder implements Presenter.Callback {
	public final Delegate delegate;

	public DatabaseHolder(Delegate delegate) {
		this.delegate = delegate;
	}
}
