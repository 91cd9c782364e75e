/*
 * Lists saved states as strings and reports an enabled flag.
 */
package app.feed3;

import java.util.List;

public interface SavedStateSource {
    List<String> getStates();

    boolean isEnabled();
}
