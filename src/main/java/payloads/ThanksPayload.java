package payloads;

/**
 * Adapter change payload: only the thanks part of a post row is rebound.
 */
public class ThanksPayload {
}
