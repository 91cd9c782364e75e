/*
 * reportError is the write side and serverErrors the read side, so the reporting repositories and
 * the listening analytics never reference each other.
 */
package contracts;

import io.reactivex.rxjava3.core.Observable;

/**
 * The channel the repositories report server errors through; the analytics side listens to it.
 */
public interface ErrorProvider {

    void reportError(String message);

    /**
     * Every reported message, as it is reported.
     */
    Observable<String> serverErrors();
}
