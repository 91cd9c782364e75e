/*
 * Holds a single static method whose body does nothing.
 */
package app.graphics;

public abstract class Placeholders {
    public static void doNothing() {
    }
}
