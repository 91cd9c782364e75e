package payloads;

/**
 * Adapter change payload: the pregnancy widget clears its images and shows loading until new ones arrive.
 */
public class ImagesClearedPayload {
}
