/*
 * Reports settings state as an Observable, checks one stop word, and saves a set.
 */
package app.contract;

import java.util.Set;

public interface StopWordFilterContract {
    io.reactivex.rxjava3.core.Observable getSettingsState();
    boolean isEnabled(String stopWord);
    void saveTags(Set stopWords);
}
