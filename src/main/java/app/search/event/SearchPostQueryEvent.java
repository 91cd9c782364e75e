/*
 * Carries a post-search query string. toString prints it quoted under the label
 * SearchPostDoOnQueryEvent.
 */
package app.search.event;

public class SearchPostQueryEvent {

    public String query;

    public SearchPostQueryEvent(String query) {
        this.query = query;
    }

    @Override
    public String toString() {
        return "SearchPostDoOnQueryEvent{" +
                "query='" + query + '\'' +
                '}';
    }
}
