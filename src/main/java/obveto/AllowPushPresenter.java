package obveto;

import io.reactivex.rxjava3.core.Observable;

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

    void subscribeToStatus(Observable clicksObservable);

    void attachView(AllowPushView view, Bundle savedInstanceState);
}
