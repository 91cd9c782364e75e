/*
 * Shows the list of moms nearby. It is created with a RadarFilter argument, then adds list
 * delegates for the filter buttons and the user rows, and each delegate pushes events into one of
 * three subjects. After the view exists it attaches the presenter and passes those subjects to it
 * as read-only click streams. The presenter field must already be set, because initContent and
 * onViewCreated both use it.
 */
package ui.radar.moms;

import android.os.Bundle;
import android.view.View;

import app.tabs.RadarFilter;

import app.radar.list.RadarListPresenter;

import com.dorriren.preggie.R;

import io.reactivex.rxjava3.subjects.PublishSubject;

import radar.RadarButtonsDelegate;
import radar.RadarUserDelegate;

public class MomsRadarFragment extends HiltBaseFragment implements MomsRadarView {

	/**
	 * Set by {@link PresenterBinder}.
	 */
	public MomsRadarPresenter presenter;
	/**
	 * Raw subjects; the delegates built in initContent emit into them, and the presenter only sees
	 * their hidden form.
	 */
	private final PublishSubject userClickSubject = PublishSubject.create();
	private final PublishSubject followClickSubject = PublishSubject.create();
	private final PublishSubject typeSelectionSubject = PublishSubject.create();

	public static MomsRadarFragment newInstance(final RadarFilter type) {
		final MomsRadarFragment fragment = new MomsRadarFragment();
		final Bundle args = new Bundle();
		// Stored under the key "ARGUMENT_TYPE"; nothing in this class reads it back.
		args.putSerializable("ARGUMENT_TYPE", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected RadarListPresenter getRadarPresenter() {
		return presenter;
	}

	@Override
	protected void initContent() {
		pagingState.addDelegate(new RadarButtonsDelegate(typeSelectionSubject));
		// The current user id lets the row delegate tell the signed-in user apart from the other
		// rows.
		pagingState.addDelegate(RadarUserDelegate.create(presenter.getCurrentUserId(), userClickSubject, followClickSubject));
	}

	@Override
	public String getLogCallerName() {
		return getResources().getString(R.string.label_moms_radar);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view is attached before the click streams are bound, so events the presenter
		// receives can already reach an attached view.
		presenter.attachView(this, savedInstanceState);
		// hide() hands the presenter a plain Observable, so it can subscribe but cannot push into
		// the subject.
		presenter.bindUserClicks(userClickSubject.hide());
		presenter.bindFollowClicks(followClickSubject.hide());
		presenter.bindTypeSelection(typeSelectionSubject.hide());
	}
}
