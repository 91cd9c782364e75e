/*
 * Screen for picking one language to add. It receives the codes already chosen as an argument,
 * shows a searchable list that LanguageSearchPresenter fills, and forwards a tapped position to
 * the presenter, which closes the screen with the chosen code. The codes must reach the presenter
 * before attachListView, because attaching is what builds the list.
 */
package app.languages;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.language.PlainLanguageAdapter;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LanguageSearchFragment extends Hilt_LanguageSearchFragment implements LanguageListView, ScreenMarker2 {
    /**
     * Stores the codes under "arg_iso" in the arguments; onViewCreated reads them back with the
     * same key.
     */
    public static LanguageSearchFragment newInstance(ArrayList<String> iso) {
        Bundle args = new Bundle();
        args.putStringArrayList("arg_iso", iso);

        LanguageSearchFragment fragment = new LanguageSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Inject
    public LanguageSearchPresenter presenter;

    private PlainLanguageAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This must come before attachListView, because the presenter builds its list once at
        // attach time and leaves out the codes it knows about then.
        if (getArguments() != null) {
            ArrayList<String> selected = getArguments().getStringArrayList("arg_iso");
            presenter.setSelectedCodes(selected);
        }
        
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter has to exist before the presenter attaches, since attaching calls setItems
        // straight away.
        adapter = new PlainLanguageAdapter();
        list.setAdapter(adapter);

        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarTitle(R.string.language_search_title);

        addSearchMenuButton(getResources().getString(R.string.start_typing));

        ItemClickHelper.attachTo(list).setOnItemClickListener((parent, position, v) -> onItemClick(parent, position, v));

        super.onViewCreated(view, savedInstanceState);

        // Attached last, after the base setup, because the presenter pushes items into this view
        // during the attach.
        presenter.attachListView(this, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_language_search;
    }

    private void onItemClick(RecyclerView parent, int position, View v) {
        // The position indexes the presenter's filtered list, which is the list last passed to
        // setItems.
        presenter.selectLanguage(position);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_fragment_select_language);
    }

    @Override
    public void setItems(List<String> items) {
        adapter.setLanguages(items);
    }

    @Override
    public void onSearchInputChanged(String text) {
        presenter.filterLanguages(text);
    }

    @Override
    public void onDestroyView() {
        // Released together with the view; the next onViewCreated builds a new adapter.
        adapter = null;
        super.onDestroyView();
    }
}
