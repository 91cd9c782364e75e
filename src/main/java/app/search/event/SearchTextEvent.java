/*
 * Carries a piece of search text in a single mutable field.
 */
package app.search.event;

public class SearchTextEvent {

    public String text;

    public SearchTextEvent(String text) {
        this.text = text;
    }
}
