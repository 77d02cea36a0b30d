package unnamed;

/**
 * The list of stories (reading plan locations) to read; picking one opens it in the reader.
 */
public class StorySelectDialog extends LocationListFragment {
}
