/*
 * Screen that lists the user's languages. It lets the user reorder them by dragging, add one with
 * the toolbar plus button, and remove one from a long-press menu. It sets up the toolbar, list,
 * drag helper and click helper, then attaches LanguagesPresenter, which owns the list and calls
 * back through the LanguagesView methods. Results from the add screen and the item menu come back
 * under the two request codes in requestCodes.
 */
package app.languages;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.language.LanguageAdapter;
import app.ui.touch.ItemMoveCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;

import java.util.List;
import java.util.Set;

public class LanguagesFragment extends Hilt_LanguagesFragment implements LanguagesView, ScreenMarker2 {

    /**
     * Assigned through LanguagesFragment_MembersInjector.injectPresenter. It must be set before
     * onViewCreated, which attaches it.
     */
    public LanguagesPresenter presenter;

    private LanguageAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * The request codes this screen answers to. LanguagesPresenterImpl opens the add screen and
     * the item menu under these same strings.
     */
    private final Set requestCodes = RequestCodeSets.of("REQUEST_CODE_ADD_LANGUAGE", "REQUEST_CODE_MENU_BOTTOM");

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarTitle(R.string.languages_title);

        createAndAddToolbarMenuButton(R.drawable.ic_plus, item -> onToolbarMenuClick(item));

        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets a callback that starts a drag for a given row holder.
        adapter = new LanguageAdapter(holder -> startDrag(holder));
        // PREVENT holds back restoring the list's saved scroll state while the rows are not in
        // place yet. allowStateRestoration relaxes this once the presenter has set up the items.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        list.setAdapter(adapter);

        // The move callback works on the same adapter, so drag moves are reported to the list
        // being shown.
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(list);

        // A long press opens the delete menu for that row; returning true marks the press as
        // handled.
        ItemClickHelper.attachTo(list).setOnItemLongClickListener((parent, position, v) -> onItemLongClick(parent, position, v));

        super.onViewCreated(view, savedInstanceState);

        // Attached only after the adapter exists, because attaching may call setItems and
        // allowStateRestoration at once.
        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_languages;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_fragment_languages);
    }

    private boolean onToolbarMenuClick(MenuItem item) {
        // Returning true marks the toolbar click as handled.
        presenter.onAddLanguageClick();
        return true;
    }

    @Override
    public void setItems(List<String> items) {
        adapter.setLanguages(items);
    }

    private void startDrag(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    private boolean onItemLongClick(RecyclerView parent, int position, View v) {
        presenter.showItemMenu(position);
        return true;
    }

    @Override
    public void onItemRemoved(int position) {
        // The presenter removes the entry from its list first and then reports the index here.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onItemInserted(int position) {
        // Called with the index the presenter just appended to, which is the last row.
        adapter.notifyItemInserted(position);
    }

    @Override
    public void allowStateRestoration() {
        // PREVENT_WHEN_EMPTY lets saved scroll state be restored as soon as the adapter has rows.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void showInfoDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        dialogBuilder.setTitle(R.string.languages_no_languages_title);
        dialogBuilder.setMessage(R.string.languages_no_languages_text);
        dialogBuilder.setPositiveButton(R.string.languages_ok, null);
        AlertDialog dialog = dialogBuilder.show();
        // A tap outside the dialog won't dismiss it; the OK button has no listener and only closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }
}
