package unnamed;

/**
 * Interface that defines if the object is selectable.
 */
public interface Selectable {

    /**
     * @return if this item can be selected
     */
    boolean isSelectable();

    /**
     * @return if this item is selected
     */
    boolean isSelected();
}
