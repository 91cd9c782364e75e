/*
 * Lists the calls the fragment makes on its presenter: attaching the view, binding tap streams,
 * passing the chat id and title edits, and saving.
 */
package chat.edit;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import io.reactivex.rxjava3.core.Observable;

public interface ChatEditPresenterContract extends BaseFragmentPresenter {
    void attachView(ChatEditView view, Bundle savedInstance);

    void bindExitEvents(Observable<Object> restrict);

    void bindCoverEvents(Observable<Object> restrict);

    void bindAvatarEvents(Observable<Object> restrict);

    void setEditedTitle(String title);

    void setChatId(String id);

    void save();

}
