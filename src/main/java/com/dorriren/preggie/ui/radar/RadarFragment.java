/*
 * Shows the radar list in a RecyclerView inside a pull-to-refresh layout and forwards every user
 * action to an injected RadarPresenter2. On each view creation it builds a new adapter, hands each
 * of the adapter's event streams to the presenter, and only then attaches itself as the RadarView.
 * The presenter answers through setItems, setSwipeAnimationVisible and allowStateRestoration. View
 * references are valid only between onViewCreated and onDestroyView.
 */
package com.dorriren.preggie.ui.radar;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import javax.inject.Inject;

import radar.RadarAdapter;

import app.articles.DiffableListItem;

public class RadarFragment extends RadarFragmentBase implements RadarView {

    /**
     * Filled in by the base class's injection during onAttach, which runs before onCreate and
     * onViewCreated use it.
     */
    @Inject
    protected RadarPresenter2 presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RadarAdapter radarDiffAdapter;

    @NonNull
    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952709);
    }

    @Override
    public int getLayoutResId() {
        return 2131559073;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedCallback().remove();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(2131099846);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(2131100720);
        // The spinner comes to rest at the status bar height plus dpToPx of 20, which places it
        // below the area that initRecycler pads for.
        swipeRefreshLayout.setProgressViewOffset(false, 0, getStatusBarHeight() + DimensionUtils.dpToPx(20, requireContext()));
        // A pull only asks the presenter to reload; the spinner stays visible until
        // setSwipeAnimationVisible(false) is called.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadData());
        recyclerView = view.findViewById(R.id.radar_recycler);
        // Must run before initObservers, which reads event streams from the adapter created here;
        // in the other order radarDiffAdapter would still be null.
        initRecycler();
        initObservers();
        // Attaching after the adapter and bindings exist means any items the presenter pushes
        // right away land on a ready adapter.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cleared so the destroyed view tree is not held. Until the next onViewCreated, setItems,
        // setSwipeAnimationVisible and allowStateRestoration would throw NullPointerException.
        swipeRefreshLayout = null;
        recyclerView = null;
        radarDiffAdapter = null;
        super.onDestroyView();
    }

    private void initObservers() {
        // Calls each of RadarPresenter2's sixteen bind methods once, each with one adapter stream.
        // The calls repeat on every view creation with the new adapter's streams, and changing a
        // pairing changes which handler a tap reaches.
        presenter.bindThumbAvatar(radarDiffAdapter.userTap);
        presenter.bindFollowClicks(radarDiffAdapter.userLongTap);
        presenter.bindTitleSeeAll(radarDiffAdapter.buttonTap);
        presenter.bindSettings(radarDiffAdapter.events);
        presenter.bindSeeAllClicks(
            radarDiffAdapter.mapTap
        );
        presenter.bindAppClicks(radarDiffAdapter.extensionTap);
        presenter.bindChannelClicks(radarDiffAdapter.channelTap);
        presenter.bindChannelsSeeAll(radarDiffAdapter.channelAvatarTap);
        presenter.bindWeekClicks(radarDiffAdapter.headerTap);
        presenter.bindArticleClicks(radarDiffAdapter.settingsTap);
        presenter.bindPregnancyBook(radarDiffAdapter.shareTap);
        presenter.bindWeightClicks(radarDiffAdapter.sourceTap);
        presenter.bindWeekChanged(radarDiffAdapter.remindTap);
        presenter.bindLocationPermission(radarDiffAdapter.linkTap);
        presenter.bindItemsIf(radarDiffAdapter.moreTap);
        presenter.bindBrandClicks(radarDiffAdapter.brandTap);
    }

    private void initRecycler() {
        // Top padding equals the status bar height so the first row starts below it; left and
        // right padding become zero and bottom padding is kept.
        recyclerView.setPadding(0, getStatusBarHeight(), 0, recyclerView.getPaddingBottom());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        final RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // A zero change duration makes changed rows redraw in place instead of animating.
            itemAnimator.setChangeDuration(0L);
        }
        // A fresh adapter is built on every view creation, using the current user id the presenter
        // reports at that moment.
        radarDiffAdapter = new RadarAdapter(presenter.getCurrentUserId(), requireContext());
        // PREVENT stops the RecyclerView from applying saved scroll state while the adapter may
        // still be empty.
        radarDiffAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        recyclerView.setAdapter(radarDiffAdapter);
    }

    @Override
    public void allowStateRestoration() {
        // PREVENT_WHEN_EMPTY lets the pending scroll state be applied once the adapter holds at
        // least one item.
        radarDiffAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setSwipeAnimationVisible(boolean isVisible) {
        swipeRefreshLayout.setRefreshing(isVisible);
    }

    @Override
    public void setItems(final List<DiffableListItem> items) {
        radarDiffAdapter.setItems(items);
    }
}
