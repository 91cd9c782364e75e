package payloads;

/**
 * Adapter change payload: only the calendar part of the pregnancy widget is rebound.
 */
public class CalendarPayload {
}
