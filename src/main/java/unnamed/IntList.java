/*
 * A random-access list with Integer elements, adding no members.
 */
package unnamed;

public interface IntList extends RandomAccessList<Integer> {}
