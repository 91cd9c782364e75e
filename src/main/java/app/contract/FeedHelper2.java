/*
 * Exposes a sync trigger and a Kotlin Flow of Boolean status values.
 */
package app.contract;

public interface FeedHelper2 {
    void sync();
    kotlinx.coroutines.flow.Flow<Boolean> getStatus();
}
