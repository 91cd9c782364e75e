package app.payload;

import payloads.HeaderPayload;

/** A post's pinned mark changed: only the header, where the pin shows, is rebound. */
public class PinnedStatePayload extends HeaderPayload {
}
