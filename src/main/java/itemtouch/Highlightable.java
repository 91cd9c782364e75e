/*
 * highlight and unhighlight begin and end a row's dragged look.
 */
package itemtouch;

/**
 * A row that shows while it is being dragged.
 */
public interface Highlightable {

    void highlight();

    void unhighlight();
}
