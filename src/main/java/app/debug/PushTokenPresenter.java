/*
 * Actions the push-token screen sends to its presenter: attach, toggle persistence, save, submit
 * and restart.
 */
package app.debug;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface PushTokenPresenter extends BaseFragmentPresenter {

    void setPersistFlag(boolean isChecked);

    void saveToken();

    void submitForm();

    void attachView(PushTokenView v, Bundle state);

    void restartApp();
}
