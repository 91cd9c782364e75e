/*
 * Carries one list position, fixed when the event is built.
 */
package app.search.event;

public class PositionEvent {

    public final int position;

    public PositionEvent(int position) {
        this.position = position;
    }
}
