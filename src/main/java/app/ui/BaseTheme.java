/*
 * Empty abstract base for theme types; it holds no state.
 */
package app.ui;

public abstract class BaseTheme {
    public BaseTheme() {
    }
}
