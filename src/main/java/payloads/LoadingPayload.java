package payloads;

/**
 * Adapter change payload: the pregnancy widget shows loading over its content and rebinds only the weeks.
 */
public class LoadingPayload {
}
