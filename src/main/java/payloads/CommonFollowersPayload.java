package payloads;

/**
 * Adapter change payload: only the common followers line of the profile card is rebound.
 */
public class CommonFollowersPayload {
}
