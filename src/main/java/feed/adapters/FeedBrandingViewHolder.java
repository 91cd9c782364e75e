/*
 * Holds the views of the branding row layout. They are looked up by id once, when the holder is
 * created, so each bind in FeedPostDelegate can set them without searching again.
 */
package feed.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.dorriren.preggie.R;

public class FeedBrandingViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup root;
    public TextView titleView;
    public TextView adLabelView;
    public TextView adClientView;
    public View adButtonView;
    public ShapeableImageView logoView;
    public MaterialButton arrowButton;

    public FeedBrandingViewHolder(@NonNull View view) {
        super(view);

        // The item view must be a ViewGroup, or this cast throws. Its background becomes the row
        // background color during binding.
        root = (ViewGroup) view;
        titleView = view.findViewById(R.id.fbv__title_view);
        adLabelView = view.findViewById(R.id.fbv__ad_label_view);
        adClientView = view.findViewById(R.id.fbv__ad_client_view);
        // This is found by the promo mark id and gets a tinted drawable as its background.
        adButtonView = view.findViewById(R.id.fbv__promo_mark_view);
        logoView = view.findViewById(R.id.fbv__logo_view);
        arrowButton = view.findViewById(R.id.fbv__arrow_button);
    }
}
