/*
 * Concrete radar list screen. It is built with a RadarFilter argument and gets its presenter
 * injected. It registers a user-row delegate on the paging state. The delegate feeds row taps and
 * follow toggles into two subjects, which are handed to the presenter as read-only streams once
 * the view exists.
 */
package app.radar;

import android.os.Bundle;
import android.view.View;

import app.tabs.RadarFilter;

import com.dorriren.preggie.R;

import io.reactivex.rxjava3.subjects.PublishSubject;

import radar.UserShortDelegate;

public class RadarListFragment extends HiltMvpFragment implements RadarListView {

    public RadarListPresenter presenter;

    /**
     * The row delegate pushes into these subjects. The presenter only receives hide() views, so it
     * can subscribe but cannot emit.
     */
    private final PublishSubject relationsSubject = PublishSubject.create();
    private final PublishSubject followStatusSubject = PublishSubject.create();

    public static RadarListFragment newInstance(RadarFilter filter) {
        Bundle bundle = new Bundle();
        // The filter is stored under the "ARGUMENT_TYPE" key for later reading from the fragment's
        // arguments.
        bundle.putSerializable("ARGUMENT_TYPE", filter);
        RadarListFragment fragment = new RadarListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected app.radar.list.RadarListPresenter getRadarPresenter() {
        return presenter;
    }

    @Override
    protected void initContent() {
        pagingState.addDelegate(UserShortDelegate.create(presenter.getCurrentUserId(), relationsSubject, followStatusSubject));
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.radar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is attached before the two streams are bound.
        presenter.attachView(this, savedInstanceState);
        presenter.bindRelations(relationsSubject.hide());
        presenter.bindFollowStatus(followStatusSubject.hide());
    }
}
