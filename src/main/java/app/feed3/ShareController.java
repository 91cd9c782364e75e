/*
 * Reads share state as a Single and toggles sharing with a boolean.
 */
package app.feed3;

import io.reactivex.rxjava3.core.Single;

public interface ShareController {
    Single getShareState();
    void setShareEnabled(boolean enabled);
}
