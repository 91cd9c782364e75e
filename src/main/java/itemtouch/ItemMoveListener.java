/*
 * Receives each drag step as from and to adapter positions.
 */
package itemtouch;

/**
 * An adapter whose rows can be dragged to another place; true when the move was taken.
 */
public interface ItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);
}
