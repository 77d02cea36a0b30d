package unnamed;

/** A task that a queue holds until it is run. */
public interface QueueTask extends Runnable {
}
