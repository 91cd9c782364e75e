package events;

/**
 * Asks the bookmarks list to start creating a new collection. Posted on the EventBus by the collections tabs screen.
 */
public class CreateCollectionEvent {
}
