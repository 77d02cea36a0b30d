/*
 * Keeps a host callbacks owner and forwards release to its fragment manager.
 */
package unnamed;

public class StateHolder {

   public final FragmentHostCallbacks<?> owner;

   public StateHolder(FragmentHostCallbacks<?> owner) {
      this.owner = owner;
   }

   public void release() {
      owner.mFragmentManager.dispatchRelease();
   }
}
