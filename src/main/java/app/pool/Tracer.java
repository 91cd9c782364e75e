/*
 * Static tracing entry points; calling them changes no state and records nothing.
 */
package app.pool;

/** Tracing hooks; every method is a no-op. */
public abstract class Tracer {

  public static void beginSection(String tag) {}

  public static void endSection() {}

  public static void logValue(String tag, int value) {}

  public static int getSectionDepth(String tag) {
    // Always -1 whatever the tag, so callers never get a real section depth here.
    return -1;
  }

  public static void logEvent(String eventName, Object extra, Object extra2) {}

  public static void logEventWithArgs(String message, Object extra, Object args, Object args2) {}
}
