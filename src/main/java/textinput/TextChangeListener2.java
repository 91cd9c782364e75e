/*
 * It has one method, so a Java lambda can implement it; TextChangeListener is what calls it.
 */
package textinput;

/**
 * Receives the whole text of a field each time it changes.
 */
public interface TextChangeListener2 {
    void onTextChanged(String text);
}
