/*
 * Declares no members, so any class can implement it without adding methods.
 */
package app.feed3;

public interface Marker {
}
