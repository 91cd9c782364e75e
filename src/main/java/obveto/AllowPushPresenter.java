package obveto;

import Oa.r_2;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Presenter contract; setPushAllowed and subscribeToStatus are called before attachView.
 */
public interface AllowPushPresenter extends BaseFragmentPresenter {
    /**
     * Marks whether this screen is shown as part of the registration flow
     */
    void setPushAllowed(boolean value);

    void subscribeToStatus(r_2 clicksObservable);

    void attachView(AllowPushView view, Bundle savedInstanceState);
}
