package unnamed;

/** Something that covers a span of a source text. */
public interface SourceSpan {
}
