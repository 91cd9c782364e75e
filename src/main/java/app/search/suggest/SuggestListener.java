/*
 * Callbacks a suggestion row fires when its card or fill button is tapped.
 */
package app.search.suggest;

public interface SuggestListener {
    void onSuggestSelect(String text);
    void onSuggestFill(String text);
}
