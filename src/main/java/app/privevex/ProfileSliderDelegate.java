/*
 * Binds a horizontal, snapping list of family items plus an optional add control. createViewHolder
 * sets up the inner RecyclerView once, with layout manager, edge spacing, snap helper and click
 * helper. It shows the add control only if showAddAction was set at construction. bindStatus then
 * attaches a new FamilyItemAdapter filled with the item's list. Item clicks report the inner
 * position and add clicks call the listener, in both cases only when a listener exists.
 */
package app.privevex;

import app.thanks.AdapterDelegate;
import list.decoration.EdgeSpacingDecoration;
import app.profile.family.FamilyItemAdapter;
import app.profile.ProfileEventListener;
import app.ui.ImagePagerSnapHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.util.layout.managers.LinearLayoutManagerWithSmoothScroller;

import java.util.List;

import ui.holders.HorizontalListViewHolder;

public class ProfileSliderDelegate extends AdapterDelegate {
    private final Context context;
    /**
     * Reassigned on every holder creation and every bind, so it refers to the adapter of whichever
     * holder was handled last.
     */
    private FamilyItemAdapter familyAdapter;
    private final int horizontalSpacing;
    private final boolean showAddAction;
    private final int verticalSpacing;
    private final ProfileEventListener callbacks;

    public ProfileSliderDelegate(Context context, boolean showAddAction, ProfileEventListener callbacks) {
        this.context = context;
        this.showAddAction = showAddAction;
        this.callbacks = callbacks;
        // Both spacings are read once here, as pixel sizes.
        this.horizontalSpacing = context.getResources().getDimensionPixelSize(2131166413);
        this.verticalSpacing = context.getResources().getDimensionPixelSize(2131165399);
    }

    /**
     * Only the position in the inner list is forwarded; the RecyclerView and view are ignored.
     */
    private void onFamilyItemClicked(RecyclerView recyclerView, int position, View view) {
        if (this.callbacks != null) {
            this.callbacks.onItemSelected(position);
        }
    }

    private void onAddClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onHideClicked();
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position, List payloads) {
        bindStatus((HorizontalListViewHolder) viewHolder, (ProfileStatusAndFamily) data, position, payloads);
    }

    public void bindStatus(HorizontalListViewHolder viewHolder, ProfileStatusAndFamily data, int position, List payloads) {
        // A fresh adapter on each bind replaces the one set in createViewHolder, so a recycled
        // holder does not keep the previous item's family list.
        this.familyAdapter = new FamilyItemAdapter(this.context);
        viewHolder.horizontalList.setAdapter(this.familyAdapter);
        this.familyAdapter.setItems(data.items);
    }

    @Override
    public HorizontalListViewHolder createViewHolder(ViewGroup parent) {
        HorizontalListViewHolder viewHolder = new HorizontalListViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131559049, parent, false));
        // Tells RecyclerView that content changes do not change the list's own size.
        viewHolder.horizontalList.setHasFixedSize(true);
        // The list is horizontal and not reversed.
        viewHolder.horizontalList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this.context, RecyclerView.HORIZONTAL, false));
        // The vertical spacing is passed first and third, and the horizontal spacing in the
        // middle.
        viewHolder.horizontalList.addItemDecoration(new EdgeSpacingDecoration(this.verticalSpacing, this.horizontalSpacing, this.verticalSpacing));
        new ImagePagerSnapHelper().attachToRecyclerView(viewHolder.horizontalList);
        this.familyAdapter = new FamilyItemAdapter(this.context);
        viewHolder.horizontalList.setAdapter(this.familyAdapter);
        // Clicks are detected on the inner list and reported by position.
        ItemClickHelper.attachTo(viewHolder.horizontalList).setOnItemClickListener((recyclerView, position, view) -> onFamilyItemClicked(recyclerView, position, view));
        if (this.showAddAction) {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.container.setOnClickListener(view -> onAddClicked(view));
        } else {
            viewHolder.container.setVisibility(View.GONE);
        }
        return viewHolder;
    }
}
