/*
 * Package-private holder for the helper banner layout. It finds the emoji, title, body, footer and
 * action button views once, so FeedBannerDelegate can show, hide and fill them on each bind.
 */
package feed.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

class FeedHelperViewHolder extends RecyclerView.ViewHolder {

    public View emojiView;
    public TextView titleView;
    public TextView bodyView;
    public TextView footerView;
    public Button actionButton;

    public FeedHelperViewHolder(@NonNull View view) {
        super(view);

        // This is a plain View because only its background and visibility are set.
        emojiView = view.findViewById(R.id.fhv__emoji_view);
        titleView = view.findViewById(R.id.fhv__title_view);
        bodyView = view.findViewById(R.id.fhv__body_view);
        footerView = view.findViewById(R.id.fhv__footer_view);
        actionButton = view.findViewById(R.id.fhv__action_button);
    }
}
