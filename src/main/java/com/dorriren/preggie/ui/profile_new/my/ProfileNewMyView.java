/*
 * Screen operations the profile presenter drives: setting the avatar and photos, handing over feed
 * and profile item lists, and change notifications for single entries or ranges of them. There are
 * two separate restoration switches, one general and one for photos.
 */
package com.dorriren.preggie.ui.profile_new.my;

import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.domain.models.profile.ProfileAvatar;
import com.dorriren.preggie.domain.models.profile.ProfilePhotos;
import com.dorriren.preggie.ui.base.post.PostView;

import java.util.ArrayList;
import java.util.List;

public interface ProfileNewMyView extends PostView {
    void setAvatar(ProfileAvatar profileAvatar);

    void setPhotos(ProfilePhotos profilePhotos);

    void allowStateRestoration();

    void allowStateRestorationPhotos();

    void setFeedItems(ArrayList<Object> feedItems);

    void updateFeedItems();

    void notifyFeedItemsInserted(int start, int itemCount);

    void notifyFeedItemsRemoved(int start, int itemCount);

    void updateToolbarColor();

    void initItems();

    void setProfileItems(ArrayList<Object> profileItems);

    void updateItems();

    void updateProfileItems();

    void notifyProfileItemChanged(int position, Object payloads);

    void setRefreshing(boolean refreshVisible);

    /**
     * Takes the new pictures plus three integer positions and sizes that the implementation
     * interprets.
     */
    void addPhotos(List<Picture> photos, int arrayLength, int arrayItemsCount, int recyclerPos);
}
