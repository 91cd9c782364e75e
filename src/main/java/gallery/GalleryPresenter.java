/*
 * Contract the gallery fragment drives: loading more pictures, opening one by grid position,
 * attaching with the viewed user, and adding pictures. onEvent is declared as a sticky EventBus
 * subscriber for deleted pictures.
 */
package gallery;

import android.os.Bundle;

import events.PictureDeletedEvent;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import org.greenrobot.eventbus.Subscribe;

public interface GalleryPresenter
extends BaseFragmentPresenter{
    void refreshPictures(boolean eraseCach);

    void openPicture(int position);

    void attachView(GalleryView view, Bundle savedInstanceState, UserShort user);

    @Subscribe(sticky = true)
    void onEvent(final PictureDeletedEvent event);

    void onAddClicked();
}
