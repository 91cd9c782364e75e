package ui.radar.moms;

import Oa.r_2;

import android.os.Bundle;
import android.util.Pair;

import app.radar.filter.RadarFilter;

import app.radar.list.RadarListPresenter;

import com.dorriren.preggie.data.model.user.UserShort;

/**
 * Presenter contract. The fragment calls attachView before it binds the click streams.
 */
public interface MomsRadarPresenter extends RadarListPresenter {
	void bindUserClicks(r_2<UserShort> userClicks);

	void bindFollowClicks(r_2<UserShort> followClicks);

	void bindTypeSelection(r_2<Pair<?, RadarFilter>> typeClicks);

	void attachView(MomsRadarView view, Bundle savedInstanceState);
}
