package unnamed;

/** A message or its builder, under its short name: f() is the default instance of its type. */
public interface dy {
    Segment f();
}
