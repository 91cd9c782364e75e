/*
 * Binds a radar extensions item into a GridLayout of tiles. Binding makes sure the grid holds at
 * least one tile per extension: it inflates new tiles with alternating left padding and hides
 * surplus ones. It then fills each tile in use with its icon, name and click stream. Clicks emit
 * the tile's Application on the shared relay.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.domain.models.radar.RadarExtensions;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.helpers.ImageUtils;
import com.jakewharton.rxbinding4.view.RxView;
import io.reactivex.rxjava3.subjects.PublishSubject;
import app.articles.DiffableListItem;

public class RadarExtensionsDelegate extends AbsListItemAdapterDelegate {

  private final PublishSubject tapRelay;
  /**
   * Converted to pixels once in the constructor with the context from RadarAdapter. Icon size and
   * margin go to the Glide request; the two gaps become tile padding.
   */
  private final int iconMargin;
  private final int iconSize;
  private final int smallGap;
  private final int largeGap;

  public RadarExtensionsDelegate(PublishSubject tapRelay, Context context) {
    this.tapRelay = tapRelay;

    this.iconSize = DimensionUtils.dpToPx(44, context);
    this.iconMargin = DimensionUtils.dpToPx(10, context);

    this.smallGap = DimensionUtils.dpToPx(8, context);
    this.largeGap = DimensionUtils.dpToPx(16, context);
  }

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    return isExtensions((DiffableListItem) item, items, position);
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
    bindExtensions((RadarExtensions) item, (ExtensionsViewHolder) viewHolder, payloads);
  }

  protected boolean isExtensions(DiffableListItem item, List items, int position) {
    return item instanceof RadarExtensions;
  }

  protected void bindExtensions(RadarExtensions extensions, ExtensionsViewHolder viewHolder, List payloads) {
    List<Application> extensionsList = extensions.extensions;

    setExtensionCount(viewHolder.extensionsGrid, extensionsList.size());

    // After setExtensionCount the grid has at least as many children as there are extensions, so
    // the loop binds every extension and leaves the hidden tiles alone.
    int maxI = viewHolder.extensionsGrid.getChildCount();
    for (int i = 0; i < maxI && i < extensionsList.size(); i++) {
      bindExtension((LinearLayout) viewHolder.extensionsGrid.getChildAt(i), extensionsList.get(i));
    }
  }
  @Override
  protected ExtensionsViewHolder onCreateViewHolder(ViewGroup parent) {
    return new ExtensionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_extensions, parent, false));
  }

  private void setExtensionCount(GridLayout layout, int count) {
    int childCount = layout.getChildCount();
    // Surplus tiles become GONE rather than being removed, so they keep their padding for later
    // reuse.
    if (childCount > count) {
      for (int i = childCount - 1; i >= count; i--) {
        layout.getChildAt(i).setVisibility(View.GONE);
      }
    } else if (childCount < count) {
      // The parity of the first new index picks its left padding. With 0 existing children,
      // (0+1)&1 is 1, so tile 0 gets largeGap, tile 1 smallGap and tile 2 largeGap again. With 3
      // existing children, (3+1)&1 is 0, so tile 3 starts with smallGap, keeping even indices
      // large and odd indices small.
      boolean isRightPadding = ((childCount + 1) & 1) != 0;
      for (int i = childCount; i < count; i++) {
        View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.radar_extension, layout, false);
        int left = isRightPadding ? largeGap : smallGap;
        // Only the left padding changes; top, right and bottom keep the layout's values.
        view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        layout.addView(view);
        isRightPadding = !isRightPadding;
      }
    }
  }

  private void bindExtension(LinearLayout extensionView, Application extension) {
    extensionView.setVisibility(View.VISIBLE);

    ImageView iconView = extensionView.findViewById(R.id.extension_icon);
    // Cleared first, so a reused tile doesn't keep an older icon when this extension has none.
    iconView.setImageDrawable(null);

    if (extension.icon != null) {
      Glide
          .with(iconView)
          .load(ImageUtils.buildResizedUrl(extension.icon, iconSize, iconSize, extensionView.getContext()))
          .apply(ImageUtils.roundedRequestOptions(iconMargin))
          .into(iconView);
    }

    TextView tvTitle = extensionView.findViewById(R.id.extension_title);
    tvTitle.setText(extension.name);

    RxView.clicks(extensionView)
        .map(v -> extension)
        .subscribe(tapRelay);
  }

}
