/*
 * Shows a radar brands item as a horizontal nested RecyclerView of brand avatars. Creating a
 * holder builds the inner list, its BrandsAdapter and its spacing. Binding diffs the adapter's
 * current brands against the item's new ones, swaps the list in, then dispatches the diff so that
 * only affected rows animate. Each avatar click emits its RadarBrand on the shared tap relay.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.radar.RadarBrand;
import com.dorriren.preggie.domain.models.radar.RadarBrands;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.AvatarView;

import java.util.List;

import com.jakewharton.rxbinding4.view.RxView;
import list.decoration.EdgeSpacingDecoration;
import io.reactivex.rxjava3.subjects.PublishSubject;
import app.articles.DiffableListItem;

public class RadarBrandsDelegate extends AbsListItemAdapterDelegate {

  /**
   * Receives the RadarBrand of each tapped avatar; RadarAdapter passes its brandTap here.
   */
  private final PublishSubject tapRelay;
  /**
   * A single field, overwritten by each onCreateViewHolder; binds update the inner adapter set on
   * their own holder's list.
   */
  private BrandsAdapter brandsAdapter;

  public RadarBrandsDelegate(PublishSubject tapRelay) {
    this.tapRelay = tapRelay;
  }

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    return isBrands((DiffableListItem) item, items, position);
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
    bindBrands((RadarBrands) item, (BrandsViewHolder) viewHolder, payloads);
  }

  protected boolean isBrands(DiffableListItem item, List items, int position) {
    return item instanceof RadarBrands;
  }

  protected void bindBrands(RadarBrands brands, BrandsViewHolder viewHolder, List payloads) {
    BrandsAdapter brandsAdapter = (BrandsAdapter) ((RecyclerView) viewHolder.itemView).getAdapter();
    // The diff has to be computed before updateBrands replaces the list, because the callback
    // reads the old list from the adapter. On the first bind that list is null and counts as
    // empty, so every brand is dispatched as an insert.
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BrandDiffCallback(brandsAdapter.brands, brands.brands));
    brandsAdapter.updateBrands(brands.brands);
    // Dispatching after the swap means the adapter already reports the new count when RecyclerView
    // handles the notifications.
    diffResult.dispatchUpdatesTo(brandsAdapter);
  }

  @Override
  protected BrandsViewHolder onCreateViewHolder(ViewGroup parent) {
    // The inflated root must be a RecyclerView, because the casts here and in bindBrands depend on
    // it.
    BrandsViewHolder viewHolder = new BrandsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_brands, parent, false));
    RecyclerView view = (RecyclerView) viewHolder.itemView;
    view.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
    brandsAdapter = new BrandsAdapter();
    // PREVENT_WHEN_EMPTY holds back restoring the inner list's scroll state until the adapter has
    // items, which happens only after the first bind.
    brandsAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    view.setAdapter(brandsAdapter);
    view.addItemDecoration(new EdgeSpacingDecoration(0, DimensionUtils.dpToPx(12, parent.getContext()), 0));
    RecyclerView.ItemAnimator animator = view.getItemAnimator();
    // With a zero change duration, the rebind that BrandDiffCallback triggers for every matched
    // brand swaps the content without a cross-fade.
    if (animator != null)
      animator.setChangeDuration(0L);
    return viewHolder;
  }

  private static class BrandViewHolder extends RecyclerView.ViewHolder {

    AvatarView avatarView;

    public BrandViewHolder(View itemView) {
      super(itemView);
      avatarView = itemView.findViewById(R.id.brand_avatar);
    }

  }

  /**
   * A non-static inner class, so that bindItem can forward clicks to the delegate's tapRelay.
   */
  private class BrandsAdapter extends RecyclerView.Adapter<BrandViewHolder> {

    private List<RadarBrand> brands = null;
    /**
     * Pixel sizes are read in onCreateViewHolder and used in bindItem. RecyclerView creates a
     * holder before binding it, so both are set before any bind.
     */
    private int avatarSize;
    private int avatarPadding;

    private void updateBrands(List<RadarBrand> brands) {
      this.brands = brands;
    }

    @Override
    public int getItemCount() {
      return brands == null ? 0 : brands.size();
    }

    public void bindItem(BrandViewHolder holder, int position) {
      RadarBrand brand = brands.get(position);
      String avatarUrl = ImageUtils.replaceSizePlaceholder(brand.avatar, avatarSize, avatarPadding);
      holder.avatarView.setAvatarUrl(avatarUrl, "", false);
      // Each bind adds a click subscription that maps the click to this brand.
      RxView.clicks(holder.avatarView)
          .map(unit -> brand)
          .subscribe(tapRelay);
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      avatarSize = parent.getResources().getDimensionPixelSize(R.dimen.brand_avatar_size);
      avatarPadding = parent.getResources().getDimensionPixelSize(R.dimen.avatar_padding);
      return new BrandViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.radar_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
      bindItem(holder, position);
    }
  }

}
