/*
 * Declares an empty abstract class with no fields or methods.
 */
package menu;

public abstract class HiltComponentBase {
}
