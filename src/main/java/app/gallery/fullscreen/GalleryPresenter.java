/*
 * Defines what GalleryFragment calls on its presenter. initData receives the unpacked arguments in
 * onCreate, and initPresenter is called later in onViewCreated, once the views exist. Other
 * methods report page changes, likes, comment opening, deletion, taps and menu clicks, and supply
 * the image quality flag and the request observable.
 */
package app.gallery.fullscreen;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.io.Serializable;
import java.util.ArrayList;

public interface GalleryPresenter extends BaseFragmentPresenter {
    void initPresenter(GalleryView galleryView, Bundle bundle);

    void initData(GalleryView.Source source, ArrayList<Picture> pictures, int internalIdx, int targetId,
                  Serializable param, boolean disableReply, String postId, String postOwnerId,
                  String receiverLogin);

    void onPageChanged(int position);

    void toggleLike();

    void openComments();

    void deletePicture(Picture picture);

    void onBackgroundClicked();

    void onMenuClicked();

    boolean isHighQuality();

    Observable requestObservable();
}
