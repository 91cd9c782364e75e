package b4;

/**
 * Marks the object that keeps the cached users and their relations in step with the server's
 * updates; it does its work from construction on.
 */
public interface StatusHelper {
}
