/*
 * View contract for the invite target list, with calls to show progress, the empty state, list
 * items and messages, to start intents and look up strings, and to hand out a Facebook
 * CallbackManager.
 */
package com.dorriren.preggie.ui.settings.invite.list;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.MvpBaseView;

import java.util.List;

public interface InviteTargetUserListMvpView extends BaseView, MvpBaseView {

    /**
     * The parcel wrapper stores these constants by name, so read depends on the names.
     */
    enum ListType {
        VK, FB, ADDRESSBOOK
    }

    void setProgressVisible(boolean visible);

    void setEmptyVisible(boolean visible);

    /**
     * Items are plain Objects, so one list can mix several kinds.
     */
    void setItems(List<Object> items);

    void setSwipeAnimationVisible(boolean visible);

    void refreshList();

    void showMessage(int msgId);

    String getStringById(int id);

    void startIntent(Intent intent);

    CallbackManager getCallbackManager();
}
