package events;

/**
 * Posted sticky when the home tab is selected again: the shown page scrolls its list to the top.
 */
public class ScrollToTopEvent {
}
