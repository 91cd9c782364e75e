package events;

/**
 * Asks the visible bookmarks list to delete the selected items. Posted on the EventBus by the collections tabs screen.
 */
public class DeleteEvent {
}
