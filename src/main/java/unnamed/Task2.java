/*
 * A single-method interface that declares flush for implementers to carry out.
 */
package unnamed;

public interface Task2 {
    void flush();
}
