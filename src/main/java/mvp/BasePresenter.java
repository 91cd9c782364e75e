/*
 * Gives SessionFragment a presenter API typed by the view. Each protected method forwards to one
 * SessionFragment call under a presenter name, adding no logic of its own. The constructor keeps
 * the same repository and session objects that the superclass receives. A subclass binds its view
 * through bindView and reads it back through getView.
 */
package mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.session.BaseView;
import app.session.SessionFragment;

import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Session presenter typed by its view: the attached view comes back as V, the user repository
 * serves sign-in calls as authRepository and the session store the saved accounts as
 * accountRepository.
 */
public abstract class BasePresenter<V extends BaseView> extends SessionFragment {

    /**
     * The same object passed to the superclass as userRepository, held here under a second name.
     */
    protected final UserRepository authRepository;

    /**
     * The session object the superclass also receives, held under this name.
     */
    protected final ProfileView accountRepository;

    protected BasePresenter(DeeplinkHandler deeplinkHandler,
                            UserRepository userRepository,
                            DimensionUtils dimensionUtils,
                            ProfileView session) {
        super(deeplinkHandler, userRepository, dimensionUtils, session);
        this.authRepository = userRepository;
        this.accountRepository = session;
    }

    protected void bindView(V view, Bundle savedInstanceState) {
        // Binding is restoreSession with the view and bundle passed straight through.
        restoreSession(view, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected V getView() {
        // With erased generics this cast checks nothing at runtime. A view of another type only
        // fails where the caller uses it as V.
        return (V) getAttachedView();
    }

    protected void addDisposable(@NonNull Disposable disposable) {
        addRequest(disposable);
    }

    protected void navigateTo(ScreenFragment screenFragment) {
        navigateToFragment(screenFragment);
    }

    protected void handleError(Throwable throwable) {
        handleErrorMessage(throwable);
    }
}
