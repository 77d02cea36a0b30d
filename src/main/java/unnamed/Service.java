package unnamed;

/** A flag service that ServiceProvider hands out. */
public interface Service {
}
