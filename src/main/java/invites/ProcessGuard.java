/*
 * isEnabled always returns true; it takes no input and reads no state.
 */
package invites;

public abstract class ProcessGuard {
   public static boolean isEnabled() {
      return true;
   }
}
