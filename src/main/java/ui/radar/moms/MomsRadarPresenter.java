/*
 * Presenter contract for the moms radar screen. On top of the shared radar list presenter, it
 * takes the fragment's user-click, follow-click and filter-selection streams, plus an attach call
 * that carries saved state. Each filter event is a pair whose second element is the chosen
 * RadarFilter.
 */
package ui.radar.moms;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;
import android.util.Pair;

import app.tabs.RadarFilter;

import app.radar.list.RadarListPresenter;

import com.dorriren.preggie.data.model.user.UserShort;

public interface MomsRadarPresenter extends RadarListPresenter {
	void bindUserClicks(Observable<UserShort> userClicks);

	void bindFollowClicks(Observable<UserShort> followClicks);

	void bindTypeSelection(Observable<Pair<?, RadarFilter>> typeClicks);

	void attachView(MomsRadarView view, Bundle savedInstanceState);
}
