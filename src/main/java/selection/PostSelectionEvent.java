/*
 * One final field typed as Object, so subscribers must cast it to the list's item type themselves.
 */
package selection;

/**
 * Posted when an item of a bookmark list is selected or deselected in multiselect mode. The item
 * carries its own new selection flag.
 */
public class PostSelectionEvent {
    public final Object item;

    public PostSelectionEvent(Object item) {
        this.item = item;
    }
}
