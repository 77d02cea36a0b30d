package unnamed;

/** A job that its children report their cancellation to. */
public interface ParentJob {
    /** Whether the parent takes on the child's cancellation cause. */
    boolean childCancelled(Throwable cause);
}
