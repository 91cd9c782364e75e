package events;

/**
 * Posted on the EventBus when a deeplink asks the feed to show the user's status again.
 */
public class StatusChangedEvent {
}
