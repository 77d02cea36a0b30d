/*
 * Exposes a priority, a Segment state and an active flag.
 */
package unnamed;

public interface Resource {
  int getPriority();
  
  Segment getState();
  
  boolean isActive();
}
