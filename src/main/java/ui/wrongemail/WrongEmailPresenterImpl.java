/*
 * Presenter for the wrong-email screen, built on SessionFragment. It stores the email given by the
 * fragment and shows it when the view attaches. Each resolution from the fragment's click stream
 * becomes a finish call on the view, carrying that resolution in a result bundle.
 */
package ui.wrongemail;

import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.helpers.RxHelper;
import io.reactivex.rxjava3.core.Observable;
import app.session.SessionFragment;

import android.os.Bundle;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.auth.WrongEmailResolution;
import com.dorriren.preggie.util.DimensionUtils;

public class WrongEmailPresenterImpl extends SessionFragment<WrongEmailView>
    implements WrongEmailPresenter {

    private String email;

    public WrongEmailPresenterImpl(DeeplinkHandler deeplinkHandler,
                                   UserRepository userRepository,
                                   DimensionUtils dimensionUtils,
                                   ProfileView profileView) {
        super(deeplinkHandler, userRepository, dimensionUtils, profileView);
    }

    private Bundle buildResultBundle(WrongEmailResolution result) {
        Bundle args = new Bundle();
        // Code reading the result must use this key. The enum is stored as a Serializable.
        args.putSerializable("RESULT_RESOLUTION", result);

        return args;
    }

    private void finishWithResolution(WrongEmailResolution result) {
        getAttachedView().finish(true, buildResultBundle(result));
    }

    @Override
    public void setClicksObservable(Observable<WrongEmailResolution> clicks) {
        // The subscription goes to addRequest, which keeps it for the presenter. The stream passes
        // through RxHelper's timeout transformer first, and errors are only printed.
        addRequest(
                clicks
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                resolution -> finishWithResolution((WrongEmailResolution) resolution),
                                error -> ((Throwable) error).printStackTrace())
        );
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    //region WrongEmailPresenter
    @Override
    public void attachView(WrongEmailView view, Bundle savedInstanceState) {
        // The view is passed to restoreSession before getAttachedView is read. The email shown may
        // be null if the fragment had no arguments.
        super.restoreSession(view, savedInstanceState);

        getAttachedView().showEmail(email);
    }
    //endregion

    //region BaseFragmentPresenter
    @Override
    public String getLogCallerName() {
        return appResources.getString(R.string.ui_wrong_email);
    }
    //endregion
}
