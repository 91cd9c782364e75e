/*
 * Declares an empty abstract type with no members of its own.
 */
package app.ui.location;

public abstract class LocationPickerBase {
}
