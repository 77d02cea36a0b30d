/*
 * Abstract SizedObject whose constructor only passes its size to the superclass.
 */
package unnamed;

abstract public class SizedBase extends SizedObject {

    public SizedBase(int size) {
        super(size);
    }
}
