// Stand-in for androidx.room:room-rxjava3 EmptyResultSetException (room-rxjava3 is not served here).
package androidx.room.rxjava3;

/**
 * Thrown when a query that must return a row (a Single) finds none.
 */
public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
