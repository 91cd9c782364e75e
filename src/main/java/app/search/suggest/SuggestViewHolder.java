/*
 * Shows one suggestion as a Material card whose corner rounding depends on its place in a group.
 * The constructor wires the card and fill button clicks once, and bind later stores the current
 * item, so a click reports whichever item was bound most recently. A card tap calls
 * onSuggestSelect and a fill-button tap calls onSuggestFill, each with the item's text.
 */
package app.search.suggest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchSuggestItem;
import com.dorriren.preggie.util.DimensionUtils;

public class SuggestViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public MaterialCardView cardView;
    /**
     * Null until the first bind; the click handlers check it so taps on an unbound holder are
     * ignored.
     */
    private SearchSuggestItem suggestItem;
    public View fillButton;

    public SuggestViewHolder(View itemView, SuggestListener listener) {
        super(itemView);
        cardView = (MaterialCardView) itemView;
        titleView = itemView.findViewById(R.id.suggestTitle);
        fillButton = itemView.findViewById(R.id.suggestFillButton);
        // The lambdas capture the listener, so it cannot be changed after construction.
        cardView.setOnClickListener(view -> onCardClick(listener, view));
        fillButton.setOnClickListener(view -> onFillClick(listener, view));
    }

    private void onCardClick(SuggestListener listener, View view) {
        if (listener != null && suggestItem != null) {
            // text is converted with toString, so the listener always receives a String whatever
            // type the item stores.
            listener.onSuggestSelect(suggestItem.text.toString());
        }
    }

    private void onFillClick(SuggestListener listener, View view) {
        if (listener != null && suggestItem != null) {
            listener.onSuggestFill(suggestItem.text.toString());
        }
    }

    public void bind(SearchSuggestItem item) {
        suggestItem = item;
        titleView.setText(item.text);
        // Shape and ripple are set on every bind because recycled holders keep the look of the
        // item they last showed.
        cardView.setRippleColorResource(R.color.colorCardRipple);
        // Round only the outer corners of a group of suggestions
        float cornerSizePx = DimensionUtils.dpToPx(24, cardView.getContext());
        // With three suggestions, the first gets rounded top corners, the middle takes the final
        // branch, and the last gets rounded bottom corners. A lone suggestion is both first and
        // last and is rounded on all four corners.
        if (item.isFirst && item.isLast) {
            cardView.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .setTopRightCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .setBottomRightCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .build());
        } else if (item.isFirst) {
            // Zero-size bottom corners are set explicitly so a holder that last showed a fully
            // rounded item loses its old rounding.
            cardView.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .setTopRightCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 0)
                    .setBottomRightCorner(CornerFamily.ROUNDED, 0)
                    .build());
        } else if (item.isLast) {
            cardView.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, 0)
                    .setTopRightCorner(CornerFamily.ROUNDED, 0)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .setBottomRightCorner(CornerFamily.ROUNDED, cornerSizePx)
                    .build());
        } else {
            // Middle items are reset with setRadius(0), which drops the rounding left by an
            // earlier first or last item.
            cardView.setRadius(0);
        }
    }
}
