/*
 * Hosts a complaint list whose rows come from a presenter. onViewCreated sets up the toolbar,
 * takes the base adapter from the subclass and registers the header, reason, description and
 * button delegates. It wires their clicks and text changes to the presenter, then sets the adapter
 * before calling the base class. showItems adds the delegate for the target row by the target's
 * class and hands the list to the adapter, and onDestroyView drops the view references.
 */
package report;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.complain.ComplainComment;
import com.dorriren.preggie.domain.models.complain.ComplainPost;
import com.dorriren.preggie.domain.models.complain.ComplainReason;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import java.util.List;

import app.thanks.AdapterDelegate;
import textinput.TextChangeListener;
import ui.complain.adapter.ComplainButtonAdapter;
import ui.complain.adapter.ComplainCommentAdapter;
import ui.complain.adapter.ComplainDescriptionAdapter;
import ui.complain.adapter.ComplainHeaderAdapter;
import ui.complain.adapter.ComplainListAdapter;
import ui.complain.adapter.ComplainPostAdapter;
import ui.complain.adapter.ComplainUserAdapter;

/**
 * List screen of a complaint. View types follow ComplainListAdapter: 0 target, 1 header,
 * 2 reason, 3 description, 4 button; the target row is drawn by the delegate of its kind.
 */
public abstract class ReportFragment extends BaseToolbarFragment implements ReportView {

    /**
     * Both fields live only between onViewCreated and onDestroyView; showItems dereferences
     * adapter, so it must not run outside that span.
     */
    private RecyclerView recyclerView;
    private ComplainListAdapter adapter;

    @Override
    public abstract ReportPresenter getPresenter();

    protected abstract ComplainListAdapter createAdapterDelegate();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list_of_items_with_count;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initDefaultToolbar(view, true);
        setToolbarLeftButtonBackground(R.drawable.ic_header_back);
        addToolbarScrollingBehavior(R.id.mRecyclerView);

        recyclerView = view.findViewById(R.id.mRecyclerView);
        // Delegates are added onto whatever adapter the subclass returns; keys 1 to 4 are fixed
        // here, and key 0 is added later in showItems.
        adapter = createAdapterDelegate();
        adapter.addDelegate(1, new ComplainHeaderAdapter());
        ComplainReasonDelegate reasonDelegate = new ComplainReasonDelegate();
        // Kept in compositeDisposable so it can be disposed with the others; the raw subject needs
        // the cast to ComplainReason.
        compositeDisposable.add(reasonDelegate.getClicks()
                .subscribe(reason -> getPresenter().onReasonClicked((ComplainReason) reason)));
        adapter.addDelegate(2, reasonDelegate);
        adapter.addDelegate(3, new ComplainDescriptionAdapter(
                new TextChangeListener(text -> getPresenter().onDescriptionChanged(text))));
        ComplainButtonAdapter buttonDelegate = new ComplainButtonAdapter();
        // Each emission of the button delegate's stream, whatever its value, triggers the
        // presenter's send.
        compositeDisposable.add(buttonDelegate.getDisposables()
                .subscribe(button -> getPresenter().onSendClicked()));
        adapter.addDelegate(4, buttonDelegate);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // The base class is called only after the adapter is set, so anything it starts that
        // reaches showItems finds adapter non-null.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showItems(List items) {
        // The target delegate is chosen on each call from the list contents, before setItems, so
        // the target row has a binder; a list with no ComplainTarget leaves key 0 as it was.
        for (Object item : items) {
            if (item instanceof ComplainTarget) {
                adapter.addDelegate(0, createTargetDelegate((ComplainTarget) item));
            }
        }
        adapter.setItems(items);
    }

    private AdapterDelegate createTargetDelegate(ComplainTarget target) {
        // A post or a comment gets its own delegate; any other target falls back to the user
        // delegate.
        if (target instanceof ComplainPost) {
            return new ComplainPostAdapter();
        } else if (target instanceof ComplainComment) {
            return new ComplainCommentAdapter();
        }
        return new ComplainUserAdapter();
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        recyclerView = null;
        super.onDestroyView();
    }
}
