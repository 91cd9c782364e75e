/*
 * Puts the presenter into the fragment's public field; this has to happen before initContent or
 * onViewCreated use the presenter.
 */
package ui.radar.moms;

public abstract class PresenterBinder {

	public static void bindPresenter(MomsRadarFragment view, MomsRadarPresenter presenter) {
		view.presenter = presenter;
	}
}
