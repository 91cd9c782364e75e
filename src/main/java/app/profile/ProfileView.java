package app.profile;

import androidx.annotation.NonNull;

import com.dorriren.preggie.domain.models.profile.ProfilePhotos;
import com.dorriren.preggie.ui.base.post.PostView;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares the calls the presenter makes on the profile screen. The profile list and the feed list
 * each have whole-list setters, update methods and position-based notify methods, which
 * ProfileFragments passes to the matching adapter. The notify methods only report a change, so the
 * list they describe must already hold it. Photos arrive through setPhotos or setPhotoItems. The
 * two allowStateRestoration methods end the PREVENT policy the adapters start with.
 */
public interface ProfileView extends PostView {

    @Override
    void setToolbarTitle(String title);

    void setAddButtonVisible(boolean visible);

    void setPhotoItems(List<Object> photos, int counter, int current);

    void setFeedItems(ArrayList<Object> feed);

    void setProfileItems(ArrayList<Object> profile);

    void setRefreshing(boolean isRefreshing);

    void notifyProfileItemsInserted(int position, int size);

    void updateToolbarColor();

    void notifyFeedItemsInserted(int position, int size);

    void notifyFeedItemsRemoved(int index, int size);

    void notifyFeedItemChanged(int position, @NonNull Object payload);

    void initItems();

    void notifyProfileItemChanged(int position, @NonNull Object payload);

    void notifyProfileItemRemoved(int index);

    void updateProfileItems();

    void updateFeedItems();

    void showDeleteDialog();

    void resetToolbar();

    void showComplainDialog();

    void setPhotos(ProfilePhotos photos);

    /**
     * Lets the profile and feed lists restore saved scroll state once they have items.
     */
    void allowStateRestoration();

    void allowStateRestorationPhotos();

    /** Hides the profile and its posts, leaving the error view alone on screen. */
    void hideContent();
}
