/*
 * Holds the profile screen's entries and maps each one to a view-type code by testing its class in
 * a fixed order. setItems replaces the backing list, getItem and getItemCount read it, and
 * getItemViewType returns the code. An entry that matches no known class is logged and handed to
 * the base adapter. The codes 109 and 110 are the ones FeedAdapter also uses.
 */
package app.privevex;

import app.thanks.BaseListAdapter;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.domain.models.ListProgressButton;
import com.dorriren.preggie.domain.models.TitleItem;
import com.dorriren.preggie.domain.models.profile.ArticleCards;
import com.dorriren.preggie.domain.models.profile.ProfileAbout;
import com.dorriren.preggie.domain.models.profile.ProfileActivities;
import com.dorriren.preggie.domain.models.profile.ProfileBlocked;
import com.dorriren.preggie.domain.models.profile.ProfileButtons;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.domain.models.profile.ProfileThanksAndInvites;
import com.dorriren.preggie.domain.models.profile.ProfileUserInfo;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;

public class ProfileAdapter extends BaseListAdapter {
    private ArrayList items = new ArrayList();

    /**
     * A null argument becomes an empty list, so items is never null after this call; the given
     * list is kept by reference.
     */
    public void setItems(ArrayList newItems) {
        if (newItems == null) {
            newItems = new ArrayList();
        }
        this.items = newItems;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so a position outside 0 to size minus 1 throws from
        // ArrayList.get.
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // The first matching class wins, so the order of these checks matters only for an object
        // that is an instance of several of them.
        if (item instanceof ProfileUserInfo) {
            return 103;
        }
        if (item instanceof ProfileButtons) {
            return 104;
        }
        if (item instanceof ProfileBlocked) {
            return 105;
        }
        if (item instanceof ProfileAbout) {
            return 106;
        }
        if (item instanceof ProfileThanksAndInvites) {
            return 112;
        }
        if (item instanceof ArticleCards) {
            return 111;
        }
        if (item instanceof ProfileStatusAndFamily) {
            return 107;
        }
        if (item instanceof BookmarkCollection) {
            return 108;
        }
        if (item instanceof ProfileActivities) {
            return 113;
        }
        if (item instanceof ListProgressButton) {
            return 110;
        }
        if (item instanceof TitleItem) {
            return 109;
        }
        // Reached only when no class above matched; the log names that class, for example
        // "ProfileAdapter: item Foo", before the base adapter decides.
        SentryLogcatAdapter.d("MomLog", "ProfileAdapter: item " + item.getClass().getSimpleName());
        return super.getItemViewType(position);
    }
}
