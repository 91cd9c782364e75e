/*
 * Sets a chat status string and reads the status as an RxJava Single.
 */
package app.feed3;

import io.reactivex.rxjava3.core.Single;

public interface ChatStatusSource {

    void setStatus(String status);

    Single getStatus();
}
