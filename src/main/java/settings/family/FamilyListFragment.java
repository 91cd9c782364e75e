/*
 * Shows the family list screen. When the view is created it sets up the toolbar with a plus
 * button, gives the RecyclerView a linear layout and a FamilyChildItemAdapter, and sends item
 * clicks to the presenter. Only after that does it attach itself to the presenter, which loads
 * data and calls back into showItems. The presenter field must already be set by PresenterInjector
 * when onViewCreated runs. The adapter and RecyclerView exist only between onViewCreated and
 * onDestroyView, so showItems can only work in that window.
 */
package settings.family;

import app.profile.family.FamilyChildItemAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily.FamilyItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;

import java.util.ArrayList;
import java.util.Set;

public class FamilyListFragment extends HiltInjectableFragment implements FamilyListView, ScreenMarker2 {

    /**
     * Public so that PresenterInjector can assign it from outside the class. It stays null until
     * injection, and onViewCreated dereferences it straight away.
     */
    public FamilyListPresenter presenter;

    private RecyclerView recyclerView;
    private FamilyChildItemAdapter adapter;
    /**
     * The presenter's handleFragmentResult compares against these same two strings, so renaming
     * one side without the other stops those results from being handled.
     */
    private final Set<String> requestCodes = SetFactory.of(
            "REQUEST_CODE_MENU_BOTTOM",
            "REQUEST_CODE_ADD_FAMILY_ITEM"
    );

    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list_of_items_with_count;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return this.getResources().getString(R.string.LogCallerNameFamilyFragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initDefaultToolbar(view);
        setToolbarTitle(R.string.toolbar_settings_title_status_or_family, true);
        addToolbarBackButton();
        setToolbarIcon(R.drawable.ic_baby);
        setToolbarLeftButtonBackground(R.drawable.ic_header_back);
        createAndAddToolbarMenuButton(R.drawable.ic_header_plus, this::onToolbarMenuClicked);
        setToolbarMenuItemsBackground(R.drawable.ic_header_menu);
        addToolbarScrollingBehavior(R.id.mRecyclerView);

        recyclerView = view.findViewById(R.id.mRecyclerView);

        adapter = new FamilyChildItemAdapter(requireContext());
        // Clicks go straight to the presenter's onItemClick, which uses the position to index its
        // own familyItems list rather than the adapter's data.
        ItemClickHelper.attachTo(recyclerView).setOnItemClickListener(presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is set, because the presenter calls showItems once the user
        // arrives. super.onViewCreated comes after the presenter is attached.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Both are cleared so the fragment keeps no reference into the destroyed view hierarchy.
        // The next onViewCreated creates a fresh pair.
        adapter = null;
        recyclerView = null;
        super.onDestroyView();
    }

    private boolean onToolbarMenuClicked(MenuItem item) {
        presenter.openAddFamilyItem();
        // Returning true marks the menu click as consumed.
        return true;
    }


    @Override
    public void showItems(final ArrayList<FamilyItem> items) {
        // Replaces the adapter contents with the presenter's list and redraws every row.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
