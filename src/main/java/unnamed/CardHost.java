package unnamed;

/** The card view that a CardDelegate draws. */
public interface CardHost {
}
