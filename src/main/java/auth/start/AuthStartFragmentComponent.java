/*
 * Injection contract the Hilt base casts its component to, filling fragment fields.
 */
package auth.start;

public interface AuthStartFragmentComponent {

    void inject(AuthStartFragment authStartFragment);
}
