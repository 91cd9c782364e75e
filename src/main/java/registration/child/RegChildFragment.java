/*
 * Shows the child registration screen as one RecyclerView built from four concatenated adapters: a
 * title header, a subtitle, one form row per child, and a single row of add and next buttons. User
 * input flows from the form rows and buttons to the ChildPresenter. The presenter calls back
 * through the ChildView methods to announce insertions, changes and removals, update texts, enable
 * adding, and scroll. The presenter and toolbar host must be set before onViewCreated, which
 * builds the adapters and then calls onViewReady. onDestroyView drops every view reference.
 */
package registration.child;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.RecyclerStyler;
import app.ui.subtitle.SubtitleAdapter;
import app.ui.subtitle.TitleAdapter;
import app.ui.subtitle.TitleListener;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.auth.ScreenChild;
import com.dorriren.preggie.domain.models.registration.ChildSex;
import com.dorriren.preggie.domain.models.registration.RegChild;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.ChildFormView;

import java.util.List;

import com.dorriren.preggie.ui.base.ToolbarHost;

public class RegChildFragment extends HiltFragmentBase implements ChildView {
    /**
     * Both are set from outside, for example through ChildFragmentInjector, and must be present
     * before onViewCreated, which uses both.
     */
    public ChildPresenter presenter;
    public ToolbarHost toolbarHost;

    /**
     * These are view-scoped: built in onViewCreated and nulled in onDestroyView, so helpers run
     * from posted callbacks check recyclerView first.
     */
    private RecyclerView recyclerView;
    private ChildAdapter childAdapter;
    private TitleAdapter headerAdapter;
    private SubtitleAdapter subtitleAdapter;
    private ButtonsAdapter buttonAdapter;

    private void onCancelClicked(View view) {
        onBackPressed();
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
    /**
     * The add and next buttons only forward to the presenter, which decides what changes and calls
     * back through ChildView.
     */
    private void onAddChildClicked(View v) {
        presenter.onAddChild();

    }
    private void onNextClicked(View view) {
        presenter.onNext();
    }
    /**
     * Converts a child index into a ConcatAdapter position; with one header row and one subtitle
     * row, child 2 becomes position 4.
     */
    private void scrollChildIntoView(int position) {
        // A posted call can arrive after onDestroyView, when there is nothing left to scroll.
        if (recyclerView == null) return;

        // Shift past the header and subtitle items.
        int targetPosition = position + headerAdapter.getItemCount() + subtitleAdapter.getItemCount();

        // For example, child 0 scrolls to the first row after the header and subtitle.
        recyclerView.scrollToPosition(targetPosition);
    }

    /**
     * The buttons adapter has exactly one row, so rebinding position 0 reapplies the enabled flag.
     */
    private void refreshAddButton() {
        if (recyclerView == null) return;

        buttonAdapter.notifyItemChanged(0);
    }
    /**
     * Rebinds the first row of each adapter that carries text, so new title, subtitle and button
     * texts appear.
     */
    private void refreshHeaders() {
        if (recyclerView == null) return;

        headerAdapter.notifyItemChanged(0);
        subtitleAdapter.notifyItemChanged(0);
        buttonAdapter.notifyItemChanged(0);
    }

    @Override
    public int getLayoutResId() {
        // The layout must contain recycler_view, and on tablets also iv_cancel, because
        // onViewCreated looks both up.
        return R.layout.fragment_reg_child;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onChildInserted(int position) {
        // Positions are within the child list; ConcatAdapter shifts them past the header rows
        // before notifying the RecyclerView.
        childAdapter.notifyItemInserted(position);
    }

    @Override
    public void onChildChanged(int position) {
        childAdapter.notifyItemChanged(position);

    }

    @Override
    public void onChildRemoved(int position) {
        childAdapter.notifyItemRemoved(position);

    }

    @Override
    public void showScreen(ScreenChild screen) {
        // A null screen field leaves the current text in place; only non-null values replace it.
        if (screen.title != null)
            headerAdapter.setTitle(screen.title);

        if (screen.subtitle != null)
            subtitleAdapter.setSubtitle(screen.subtitle);

        // Button texts are stored on the adapter and appear only after the next bind, which
        // refreshHeaders triggers.
        if (screen.buttonAddChild != null)
            buttonAdapter.addText = screen.buttonAddChild;
        if (screen.buttonNext != null)
            buttonAdapter.nextText = screen.buttonNext;

        // Posting runs the notifications on a later main-loop turn, not while RecyclerView might
        // be computing a layout.
        recyclerView.post(this::refreshHeaders);

    }

    @Override
    public void showChildren(List list) {
        // The adapter keeps this same list object, so later position notifications must describe
        // changes made to it.
        childAdapter.setChildren(list);
    }

    @Override
    public void setAddButtonEnabled(boolean enabled) {
        buttonAdapter.enabled = enabled;
        // The flag takes effect when the button row is rebound, and that rebind is posted in the
        // same way as the header refresh.
        recyclerView.post(this::refreshAddButton);
    }

    @Override
    public void scrollToEnd() {
        // Scrolls down by a fixed pixel distance; RecyclerView stops at the end of its content.
        recyclerView.scrollBy(0, 3000);
    }

    @Override
    public void scrollToChild(int position) {
        // Deferred so that a child just announced through onChildInserted is laid out before the
        // list scrolls to it.
        recyclerView.post(() -> {
            scrollChildIntoView(position);
        });
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_reg_child);
    }

    @Override
    public void onDestroyView() {
        // Views are released before super, so the fragment holds none beyond its view lifecycle;
        // the next onViewCreated rebuilds them all.
        recyclerView = null;
        childAdapter = null;
        headerAdapter = null;
        subtitleAdapter = null;
        buttonAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Tablets use a cancel icon inside the layout. Phones bind the host toolbar, send its
        // navigation to back, and tie app bar scrolling to recycler_view.
        if (getResources().getBoolean(R.bool.is_tablet)){
            view.findViewById(R.id.iv_cancel)
                    .setOnClickListener(this::onCancelClicked);
        } else {
            toolbarHost.bindToolbar(view, true, false);
            toolbarHost.setNavigationClickListener(this::onBackClicked);
            toolbarHost.setAppBarScrollTarget(R.id.recycler_view);
        }



        recyclerView = view.findViewById(R.id.recycler_view);
        Context context = requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        String headerTitle = getString(R.string.reg_child_header);
        // Passed to TitleAdapter to copy each title change to the host toolbar; a cleared title
        // becomes an empty string.
        TitleListener titleListener = new TitleListener() {
            @Override
            public void onTitleCleared() {
                toolbarHost.setToolbarTitle("");
            }

            @Override
            public void onTitleChanged(String title) {
                toolbarHost.setToolbarTitle(title);
            }
        };
        headerAdapter = new TitleAdapter(headerTitle, titleListener);

        String subtitle = getString(R.string.reg_child_subheader);
        subtitleAdapter = new SubtitleAdapter(subtitle);
        // The form rows receive the child fragment manager so they can show their date pickers.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Adapter events reach the presenter here. onSexSelected passes (sex, position), while
        // onSexChanged takes (position, sex).
        ChildListener listener = new ChildListener() {
            @Override
            public void onNameEntered(String name, int position) {
                presenter.onNameEntered(name, position);
            }

            @Override
            public void onBirthDateSelected(Long milliseconds, int position) {
                presenter.onBirthDateSelected(milliseconds, position);
            }

            @Override
            public void onRemoveRequested(int position) {
                presenter.onRemoveChild(position);
            }

            @Override
            public void onSexSelected(ChildSex childSex, int position) {
                presenter.onSexChanged(position, childSex);
            }

            @Override
            public void hideKeyboard() {
                RegChildFragment.this.hideKeyboard();
            }
        };
        childAdapter = new ChildAdapter(fragmentManager, listener);

        String addText = getString(R.string.reg_child_add);
        String nextText = getString(R.string.reg_child_next);
        buttonAdapter = new ButtonsAdapter(
                addText,
                nextText,
                this::onAddChildClicked,
                this::onNextClicked
        );

        // Adapter order sets the global positions: header, subtitle, children, then buttons. The
        // offset in scrollChildIntoView depends on this order.
        recyclerView.setAdapter(new ConcatAdapter(headerAdapter, subtitleAdapter, childAdapter, buttonAdapter));
        RecyclerStyler.disableChangeAnimations(recyclerView);

        // Called only after every adapter exists, because the ChildView methods the presenter may
        // call back use them.
        presenter.onViewReady(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Positions passed through this interface are child-list positions, read when each event
     * fires.
     */
    private interface ChildListener {
        void onNameEntered(String name, int position);

        void onBirthDateSelected(Long milliseconds, int position);

        void onRemoveRequested(int position);

        void onSexSelected(ChildSex childSex, int position);

        void hideKeyboard();
    }

    /**
     * A single-row adapter whose texts and enabled flag are plain fields; the fragment sets them
     * and then rebinds row 0 to show them.
     */
    private static class ButtonsAdapter extends RecyclerView.Adapter {

        String addText;
        String nextText;
        boolean enabled;

        private final View.OnClickListener addListener;
        private final View.OnClickListener nextListener;

        public ButtonsAdapter(String addText, String nextText, View.OnClickListener addListener, View.OnClickListener nextListener) {
            this.addText = addText;
            this.nextText = nextText;
            this.addListener = addListener;
            this.nextListener = nextListener;
        }

        @Override
        public ButtonsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buttons, parent, false);
            ButtonsViewHolder holder = new ButtonsViewHolder(itemView);
            // Click listeners are attached to the button views once, when the row is inflated, not
            // on every bind.
            holder.addButton.setOnClickListener(addListener);
            holder.nextButton.setOnClickListener(nextListener);
            return new ButtonsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindButtons((ButtonsViewHolder) holder,position);
        }

        /**
         * Only the add button follows the enabled flag; nothing here disables the next button.
         */
        public void bindButtons(ButtonsViewHolder holder, int position) {
            holder.addButton.setText(addText);
            holder.nextButton.setText(nextText);
            holder.addButton.setEnabled(enabled);
        }

        @Override
        public int getItemCount() {
            // There is always exactly one row, which is why every refresh targets position 0.
            return 1;
        }

    }
    private static class ButtonsViewHolder extends RecyclerView.ViewHolder {

        TextView addButton;
        TextView nextButton;

        public ButtonsViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_add_child);
            nextButton = itemView.findViewById(R.id.btn_next);
        }
    }

    /**
     * Binds each element of an untyped list, cast to RegChild, into a ChildFormView row.
     */
    private static class ChildAdapter extends RecyclerView.Adapter {
        private final ChildListener listener;

        List children;
        private final FragmentManager fragmentManager;

        public ChildAdapter(FragmentManager fragmentManager, ChildListener listener) {
            this.fragmentManager = fragmentManager;
            this.listener = listener;
        }

        /**
         * The position is read when the event fires, not at bind time, so earlier removals cannot
         * leave it stale. It is NO_POSITION (-1) while the row is being removed.
         */
        private void onNameChanged(ChildViewHolder holder, String name) {
            listener.onNameEntered(name, holder.getBindingAdapterPosition());
        }

        private void onBirthDateChanged(ChildViewHolder holder, Long selection) {
            listener.onBirthDateSelected(selection, holder.getBindingAdapterPosition());
        }

        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code, at full width, with side and top margins taken from
            // dimension resources.
            ChildFormView view = new ChildFormView(parent.getContext());
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

            lp.leftMargin = parent.getResources().getDimensionPixelSize(R.dimen.reg_activity_margin);
            lp.rightMargin = parent.getResources().getDimensionPixelSize(R.dimen.reg_activity_margin);
            lp.topMargin = parent.getResources().getDimensionPixelSize(R.dimen.reg_margin_between);

            view.setLayoutParams(lp);

            return new ChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChild((ChildViewHolder) holder, position);
        }

        /**
         * Listeners are replaced on every bind, so a recycled view reports to the holder that is
         * showing it now.
         */
        public void bindChild(ChildViewHolder holder, int position) {
            final ChildViewHolder mHolder = holder;

            // Throws ClassCastException if an element is not a RegChild.
            RegChild chld = (RegChild) children.get(position);

            holder.childView.setChildListener(new ChildFormView.ChildFormListener() {

                    @Override
                    public void onClose() {
                        listener.onRemoveRequested(mHolder.getBindingAdapterPosition());
                    }

                    @Override
                    public void onSexChanged(ChildSex childSex) {
                        listener.onSexSelected(childSex, mHolder.getBindingAdapterPosition());
                    }

                    @Override
                    public void hideKeyboard() {
                        listener.hideKeyboard();
                    }
                });

            holder.childView.setNameTextWatcher(
                    name ->
                            onNameChanged(mHolder, name)
            );
            holder.childView.setDatePicker(
                    fragmentManager,
                            (MaterialPickerOnPositiveButtonClickListener<Long>) (Long input) ->
                                    onBirthDateChanged(mHolder, input)
                    );


            // Every displayed value, including the error state and close-button visibility, is
            // taken from the RegChild on each bind.
            holder.childView.setName(chld.name);
            holder.childView.setBirthDate(chld.birthday);
            holder.childView.setChildSex(chld.childSex);
            holder.childView.setErrorState(chld.error);
            holder.childView.setCloseButtonVisible(chld.closeButtonVisible);
        }

        /**
         * Replaces the list and rebinds every row; a null list shows zero rows.
         */
        public void setChildren(List list) {
            children = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return children == null ? 0 : children.size();
        }
    }

    /**
     * The item view itself must be a ChildFormView, or the constructor's cast throws.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        public ChildFormView childView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            childView = (ChildFormView) itemView;
        }
    }
}
