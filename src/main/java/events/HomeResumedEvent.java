package events;

/**
 * Posted when the home pager is the visible screen again: the tab page that is shown publishes its
 * navigation info.
 */
public class HomeResumedEvent {
}
