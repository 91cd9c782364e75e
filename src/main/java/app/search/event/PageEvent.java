/*
 * Carries a page number as a single mutable public field.
 */
package app.search.event;

public class PageEvent {

    public int page;

    public PageEvent(int page) {
        this.page = page;
    }
}
