/*
 * Two-value holder with final slots, null-safe pairwise equality and a matching hash, printed as
 * Pair{first second}.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;

public class Pair<F, S> {

   public final F first;
   public final S second;

   public Pair(F first, S second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof Pair)) {
         return false;
      }
      Pair<?, ?> p = (Pair<?, ?>) o;
      return ObjectsCompat.equals(p.first, first) && ObjectsCompat.equals(p.second, second);
   }

   @Override
   public int hashCode() {
      // XOR of both hashes with null counting as 0, so Pair(a, b) and Pair(b, a) hash alike.
      int hashCode = 0;
      hashCode ^= ((first == null) ? 0 : first.hashCode());
      hashCode ^= ((second == null) ? 0 : second.hashCode());
      return hashCode;
   }

   @Override
   public String toString() {
      return "Pair{" + String.valueOf(first) + " "
            + String.valueOf(second) + "}";
   }
}
