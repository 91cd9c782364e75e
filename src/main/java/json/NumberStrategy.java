/*
 * Two number-handling choices, DEFAULT and STRING, with empty constant bodies.
 */
package json;

public enum NumberStrategy {
    DEFAULT {},
    STRING {}
}
