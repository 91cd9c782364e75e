package events;

/**
 * Asks the visible bookmarks list to edit the current selection. Posted on the EventBus by the collections tabs screen.
 */
public class EditEvent {
}
