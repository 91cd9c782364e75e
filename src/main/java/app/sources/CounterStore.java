/*
 * FeedRemoteSource takes the tips from the news feed's first page and reads the widget state from
 * its own endpoint.
 */
package app.sources;

import io.reactivex.rxjava3.core.Observable;

/**
 * The feed tips and the pregnancy widget state.
 */
public interface CounterStore {
    Observable getFeedTips();

    Observable getWidgetState();
}
