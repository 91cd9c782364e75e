/*
 * Contract the channels fragment calls: attach itself with saved state, then hand over its stream
 * of group clicks.
 */
package ui.channels;

import android.os.Bundle;

import app.radar.list.RadarListPresenter;

import io.reactivex.rxjava3.core.Observable;

public interface ChannelsPresenter extends RadarListPresenter {
    void attachView(ChannelsView view, Bundle savedInstance);

    void loadGroups(Observable observable);
}
