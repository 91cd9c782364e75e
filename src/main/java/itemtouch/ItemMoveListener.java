package itemtouch;

/**
 * A list whose rows can be moved: the drag helper reports each step of a drag here.
 */
public interface ItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
}
