package unnamed;

/** What a DatabaseHolder hands its calls on to. */
public interface Delegate {
}
