package payloads;

/**
 * Adapter change payload: only the header part of a post row is rebound.
 */
public class HeaderPayload {
}
