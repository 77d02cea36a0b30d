/*
 * Fixed-size Object array with an index cursor starting at 0, tied to a coroutine context that
 * must not be null.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class ObjectBuffer {

   public final CoroutineContext context;

   public Object[] values;
   public int index;

   public ObjectBuffer(CoroutineContext context, int size) {
      if (context == null) {
         Intrinsics.throwParameterIsNullException("context");
         throw null;
      }
      this.context = context;
      this.values = new Object[size];
   }
}
