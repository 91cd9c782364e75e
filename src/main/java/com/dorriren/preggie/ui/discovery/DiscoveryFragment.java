/*
 * Shows the discovery screen as a vertical RecyclerView whose rows are drawn by delegates
 * registered on a DiscoveryAdapter, with a progress bar for loading. onViewCreated builds the list
 * and adapter, then attaches DiscoveryPresenter, which pushes state back through the DiscoveryView
 * callbacks scrollToTop, setDiscoveryLoadingState and showDiscoveryList. The request code lists
 * reach BaseFragment through overrides, and a GDPR result is forwarded to the presenter.
 * onDestroyView drops the view references, so the callbacks work only between onViewCreated and
 * onDestroyView.
 */
package com.dorriren.preggie.ui.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragment;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.adapter.discovery.DiscoveryAdapter;
import com.dorriren.preggie.util.adapter.discovery.DiscoveryContentDelegate;
import com.dorriren.preggie.util.adapter.discovery.DiscoverySearchOptionsDelegate;
import com.dorriren.preggie.util.adapter.discovery.DiscoverySectionDelegate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DiscoveryFragment
        extends BaseFragment
        implements DiscoveryView {

    public static final int POSITION_SEARCH = 0;
    public static final int POSITION_WAVE = 4;

    /**
     * Returned by getRequestCodes; onFragmentResult here does not handle either code, so their
     * results go only to the base class.
     */
    private final List<String> requestCodes = Arrays.asList(
            "REQUEST_CODE_FILTER",
            "REQUEST_CODE_SEARCH_POST"
    );

    private final List<String> modalRequestCodes = Collections.singletonList(
            "REQUEST_CODE_GDPR"
    );

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.fragment_discovery);
    }

    @Override
    protected List<String> getModalRequestCodes() {
        return modalRequestCodes;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.discovery_fragment;
    }

    public DiscoveryPresenter presenter;

    private DiscoveryAdapter discoveryAdapter;
    private RecyclerView recyclerView;
    private ProgressBar pbLoading;

    @Override
    protected List<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void onDestroyView() {
        // The view callbacks below use these fields without null checks, so the presenter must not
        // call them after this point.
        discoveryAdapter = null;
        pbLoading = null;
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onFragmentResult(String requestCode, int resultCode, Bundle result) {
        // The GDPR result reaches the presenter whatever the result code, and the base class still
        // receives it afterwards.
        if (equalsRequestCodes(requestCode, "REQUEST_CODE_GDPR")) {
            presenter.onGdprResult();
        }
        super.onFragmentResult(requestCode, resultCode, result);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        recyclerView = v.findViewById(R.id.discovery_fragment_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        discoveryAdapter = new DiscoveryAdapter();
        // Search options come from the activity's data manager, and a chosen option goes straight
        // to the presenter.
        discoveryAdapter.addDelegate(1, new DiscoverySearchOptionsDelegate(getBaseActivity().getDataManager().getSearchOptions(),
                option -> presenter.onSearchOptionSelected(option)));
        discoveryAdapter.addDelegate(2, new DiscoverySectionDelegate());
        discoveryAdapter.addDelegate(0, new DiscoveryContentDelegate(getContext(), presenter));
        recyclerView.setAdapter(discoveryAdapter);
        pbLoading = v.findViewById(R.id.discovery_pb);
        // Attached last, so the adapter, list and progress bar already exist if the presenter
        // calls back into the view during attach.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void setDiscoveryLoadingState(boolean loading) {
        pbLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDiscoveryList(List<Object> items) {
        discoveryAdapter.setItems(items);
    }

}
