/*
 * Shows one channels tab of the radar list. newInstance stores which tab it is (all channels or
 * the user's own) in the arguments. Once the view exists, the injected presenter is attached and
 * handed a read-only view of the subject that the group delegate is built with. The presenter
 * field must already be set by onViewCreated; the attach-time injection in the parent class does
 * this.
 */
package ui.channels;

import android.os.Bundle;
import android.view.View;

import app.delegates.GroupDelegate;
import app.tabs.RadarFilter;

import com.dorriren.preggie.R;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class ChannelsListFragment extends InjectableFragment implements ChannelsView {

    // Set by FieldInjector.
    public ChannelsPresenter presenter;

    /**
     * Passed to GroupDelegate as is, while the presenter only gets a read-only view of it through
     * hide().
     */
    private final PublishSubject disposables = PublishSubject.create();

    public static ChannelsListFragment newInstance(boolean isAll) {
        ChannelsListFragment fragment = new ChannelsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARGUMENT_TYPE", isAll ? RadarFilter.CHANNELS_ALL : RadarFilter.CHANNELS_MY);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initContent() {
        pagingState.addDelegate(new GroupDelegate(disposables));
    }

    @Override
    protected ChannelsPresenter getRadarPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.preggie_communities);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching before loadGroups means the view is already known when the click stream is
        // handed over.
        presenter.attachView(this, savedInstanceState);
        presenter.loadGroups(disposables.hide());
    }
}
