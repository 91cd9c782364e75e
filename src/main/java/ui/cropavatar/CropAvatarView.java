/*
 * View side of the crop screen: displays the source image and produces the cropped bitmap when the
 * presenter asks for it.
 */
package ui.cropavatar;

import com.dorriren.preggie.ui.base.ToolbarSearchView2;
import com.dorriren.preggie.ui.base.ScreenMarker2;

public interface CropAvatarView extends ToolbarSearchView2, ScreenMarker2 {
    void showAvatar(String avatarPath);

    void onCropClicked();
}
