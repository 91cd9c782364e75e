/*
 * Contract for the crop screen: the fragment sets the path, attaches its view, starts cropping,
 * then returns the cropped bitmap.
 */
package ui.cropavatar;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface CropAvatarPresenter extends BaseFragmentPresenter {

    void setAvatarPath(String avatarPath);

    void attachView(CropAvatarView cropAvatarView, Bundle state);

    void cropAvatar();

    void saveCroppedBitmap(Bitmap croppedBitmap);
}
