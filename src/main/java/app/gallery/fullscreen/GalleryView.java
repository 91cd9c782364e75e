/*
 * Defines what the presenter may ask of the gallery screen: show pictures at a position, toggle
 * controls and counters, set the like state, confirm deletion, set the title and show or hide the
 * toolbar.
 */
package app.gallery.fullscreen;

import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

public interface GalleryView extends ToolbarSearchView2 {
    void showImages(ArrayList<Picture> pictures, int currentPosition, Source source);

    void setControlsVisible(boolean visBuy, boolean visShare, boolean visLike, boolean notCountLike);

    void setLikeState(boolean selected, boolean animate);

    void showDeleteDialog(Picture picture);

    void showTitle(String title);

    void setToolbarVisible(boolean visible);

    /**
     * Says where the pictures came from; GalleryFragment uses it to choose how images load.
     */
    enum Source {
        FEED_POST,
        POST,
        COMMENT,
        CHAT,
        GALLERY_PROFILE,
        GALLERY_MY,
        NONE
    }
}
