package payloads;

/**
 * Adapter change payload: only the state-dependent actions of a row are rebound.
 */
public class ChangePayload {
}
