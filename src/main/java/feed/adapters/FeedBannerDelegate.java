/*
 * Renders helper banners in the feed. It inflates the helper layout, and each bind shows or hides
 * every part depending on whether the FeedHelper supplies it. The optional listener is told when
 * the action button is pressed and each time a banner view attaches to the window. Both callbacks
 * are skipped when the listener is null.
 */
package feed.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.feed.FeedHelper;

import java.util.List;

import app.thanks.AdapterDelegate;

public class FeedBannerDelegate extends AdapterDelegate {

    public interface FeedBannerDelegateListener {
        void onFeedHelperButtonPressed();

        void onFeedAboutHelperShown();
    }

    /**
     * This may be null, and both callback paths check it before calling.
     */
    private final FeedBannerDelegateListener listener;

    public FeedBannerDelegate(FeedBannerDelegateListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item, int pos, @NonNull List payloads) {
        // This throws ClassCastException if the holder or item is of another type.
        bindHelper((FeedHelperViewHolder) viewHolder, (FeedHelper) item, pos, payloads);
    }

    private void onHelperButtonClick(View v) {
        if (listener != null) {
            listener.onFeedHelperButtonPressed();
        }
    }

    public void bindHelper(FeedHelperViewHolder viewHolder, FeedHelper feedHelper, int pos, List<Object> layloads) {
        // topEmoji is used as a drawable resource id, so null hides the view instead of being
        // passed to setBackgroundResource.
        if (feedHelper.topEmoji == null) {
            viewHolder.emojiView.setVisibility(View.GONE);
        } else {
            viewHolder.emojiView.setVisibility(View.VISIBLE);
            viewHolder.emojiView.setBackgroundResource(feedHelper.topEmoji);
        }

        // TextUtils.isEmpty treats null and "" alike, and both hide the view. VISIBLE is set again
        // on the other branch because a recycled holder may have been hidden by an earlier banner.
        if (TextUtils.isEmpty(feedHelper.title)) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(feedHelper.title);
        }

        if (TextUtils.isEmpty(feedHelper.text)) {
            viewHolder.bodyView.setVisibility(View.GONE);
        } else {
            viewHolder.bodyView.setVisibility(View.VISIBLE);
            viewHolder.bodyView.setText(feedHelper.text);
        }

        if (TextUtils.isEmpty(feedHelper.bottomEmoji)) {
            viewHolder.footerView.setVisibility(View.GONE);
        } else {
            viewHolder.footerView.setVisibility(View.VISIBLE);
            viewHolder.footerView.setText(feedHelper.bottomEmoji);
        }

        if (TextUtils.isEmpty(feedHelper.buttonTitle)) {
            viewHolder.actionButton.setVisibility(View.GONE);
            // Clearing the click listener stops a recycled button from still calling back for a
            // banner that has no action.
            viewHolder.actionButton.setOnClickListener(null);
        } else {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setText(feedHelper.buttonTitle);
            // The callback carries no item, so the listener cannot tell which banner was pressed.
            viewHolder.actionButton.setOnClickListener(v -> onHelperButtonClick(v));
        }
    }

    @Override
    public FeedHelperViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_helper_view, parent, false);

        // The listener is added once per created view, not per bind. So onFeedAboutHelperShown
        // fires on every attach of any banner view, including reattaches after scrolling.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (listener != null) {
                    listener.onFeedAboutHelperShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
        return new FeedHelperViewHolder(itemView);
    }
}
