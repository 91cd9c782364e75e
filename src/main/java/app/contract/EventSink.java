package app.contract;

/**
 * Receives events one at a time as they are produced.
 */
public interface EventSink {
    void onEvent(Pa.c_2 newBodyEvent);
}
