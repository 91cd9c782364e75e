/*
 * Feed adapter that holds a mixed list of posts and other feed items and maps each item to a view
 * type. Posts get their type from PostListAdapter. Other items are matched by class to fixed
 * integers. An unmatched class is logged, recorded to Crashlytics and mapped to -1. setItems
 * replaces the whole list and redraws every row.
 */
package feed.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.articles.PostListAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.feed.FeedBranding;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogAdMobBanner;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPosts;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedPosts;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedUsers;
import com.dorriren.preggie.domain.models.feed.FeedHelper;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;
import com.dorriren.preggie.domain.models.search.SearchResultCounter;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;

public class FeedDelegateAdapter extends PostListAdapter {

    private ArrayList items = new ArrayList();

    public void setItems(ArrayList items) {
        this.items = items == null ? new ArrayList() : items;
        // Null becomes an empty list so the count and lookups stay valid. notifyDataSetChanged
        // redraws all rows because no per-item difference is computed.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // post type is resolved by super class
        int postViewType = super.getItemViewType(position);
        // -1 means no type was found, both from the superclass and from this method's last line.
        if (postViewType != -1) {
            return postViewType;
        }

        // if object is not post
        Object item = items.get(position);
        // The checks run in order, so an item gets the type of the first class it is an instance
        // of. The numbers are not ascending; for example, FeedDialogAdMobBanner gives 19 before
        // PregnancyWidgetInfo gives 17.
        if (item instanceof FeedBranding) {
            return 5;
        }
        if (item instanceof FeedDialogSuggestedPosts) {
            return 11;
        }
        if (item instanceof FeedDialogSuggestedUsers) {
            return 12;
        }
        if (item instanceof FeedDialogMediaPosts) {
            return 13;
        }
        if (item instanceof FeedDialogAdMobBanner) {
            return 19;
        }
        if (item instanceof PregnancyWidgetInfo) {
            return 17;
        }
        if (item instanceof FeedHelper) {
            return 18;
        }
        if (item instanceof SearchResultCounter) {
            return 15;
        }

        // The full class name goes to the log and the simple name to the recorded exception. The
        // exception is reported, not thrown, so layout carries on.
        SentryLogcatAdapter.d("MomLog", "FeedAdapter missing dispatcher for " + item.getClass().getName());

        Exception exception = new IllegalArgumentException("FeedAdapter missing dispatcher for " + item.getClass().getSimpleName());
        FirebaseCrashlytics.getInstance().recordException(exception);

        return -1;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Stops any running animation on a row as it leaves the window.
        holder.itemView.clearAnimation();
    }
}
