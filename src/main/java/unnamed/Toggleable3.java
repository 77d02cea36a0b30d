package unnamed;

/**
 * Interface that defines if the object is checkable.
 */
public interface Toggleable3 {

    /**
     * @return if this item is checked or not
     */
    boolean isChecked();

    /**
     * @return if this item is enabled or not
     */
    boolean isEnabled();
}
