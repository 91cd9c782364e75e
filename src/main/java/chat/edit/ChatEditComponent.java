/*
 * Declares the single injection entry point that BaseHiltFragment calls on the generated
 * component.
 */
package chat.edit;

public interface ChatEditComponent {
    void injectFragment(ChatEditFragment fragment);
}
