package events;

/**
 * Posted sticky by the home pager when its feed tab is already the top screen and the user asks to
 * go to the main screen again: the feed scrolls up and refreshes.
 */
public class HomePopToMainEvent {
}
