/*
 * Declares the injection call HiltFragmentBase makes once per fragment.
 */
package ui.wrongemail;

public interface WrongEmailComponent {

    void inject(WrongEmailFragment fragment);
}
