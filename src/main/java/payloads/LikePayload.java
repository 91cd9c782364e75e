package payloads;

/**
 * Adapter change payload: only the like part of a post row is rebound.
 */
public class LikePayload {
}
