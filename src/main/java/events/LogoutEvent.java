package events;

/**
 * Posted on the EventBus when the session ended on the server side (refresh token refused, device
 * taken over): the app leaves for the auth screens.
 */
public class LogoutEvent {
}
