package payloads;

/**
 * Adapter change payload: only the bookmark part of a post row is rebound.
 */
public class BookmarkPayload {
}
