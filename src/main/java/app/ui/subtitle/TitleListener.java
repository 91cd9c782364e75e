/*
 * Two-method callback with no state of its own; the changed call carries the title text, and the
 * cleared one carries nothing.
 */
package app.ui.subtitle;

/**
 * Told by {@link TitleAdapter} when its title row scrolls out of sight (the title should show
 * elsewhere, such as in the toolbar) and when it comes back.
 */
public interface TitleListener {

    void onTitleCleared();

    void onTitleChanged(String title);
}
