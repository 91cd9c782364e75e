/*
 * Shows the wrong-email screen with three ways out: log in, recover password, or try again. Clicks
 * on the three buttons become WrongEmailResolution values pushed into one subject, which the
 * presenter consumes; the back icon calls onBackPressed instead. The email travels from
 * newInstance's arguments to the presenter, which hands it back through showEmail once the view is
 * attached.
 */
package ui.wrongemail;

import com.jakewharton.rxbinding4.view.RxView;
import kotlin.Unit;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.core.Observable;
import reactive.RxSchedulers;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.auth.WrongEmailResolution;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public class WrongEmailFragment extends HiltFragmentBase implements WrongEmailView {

    //region Injectable
    public WrongEmailPresenter presenter;
    //endregion

    //region Views
    private TextView emailLabel;
    //endregion

    private final PublishSubject actionRelay = PublishSubject.create();

    //region Listeners
    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    private void onLogInClicked(Unit unit) {
        actionRelay.onNext(WrongEmailResolution.LOG_IN);
    }

    private void onRecoverPasswordClicked(Unit unit) {
        actionRelay.onNext(WrongEmailResolution.PASSWORD_RECOVER);
    }

    private void onTryAgainClicked(Unit unit) {
        actionRelay.onNext(WrongEmailResolution.TRY_AGAIN);
    }
    //endregion

    //region Newinstance
    public static WrongEmailFragment newInstance(String email) {
        Bundle args = new Bundle();
        // This key must match the one read back in onViewCreated.
        args.putString("ARG_EMAIL", email);
        WrongEmailFragment fragment = new WrongEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region WrongEmailView
    @Override
    public void showEmail(String email) {
        emailLabel.setText(email);
    }
    //endregion

    //region Overridden
    @Override
    protected Observable getClicksObservable(View button) {
        // Each click stream is composed with provider's lifecycle binding and observed on the main
        // thread.
        return RxView.clicks(button)
                .compose(provider.bindToLifecycle())
                .observeOn(RxSchedulers.mainThread());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wrong_email;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.ui_wrong_email_page);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the presenter's email is never set, so showEmail later receives null.
        if (args != null) {
            String email = args.getString("ARG_EMAIL");
            presenter.setEmail(email);
        }

        // Pads the top panel by the status bar height so it sits below the bar.
        view.findViewById(R.id.topPanel).setPadding(0, getStatusBarHeight(), 0, 0);
        view.findViewById(R.id.backIconImageView).setOnClickListener(this::onBackButtonClicked);

        emailLabel = view.findViewById(R.id.emailLabel);

        // Handed over before any button subscription, because a PublishSubject drops items sent
        // while nobody is subscribed.
        presenter.setClicksObservable(actionRelay);

        getClicksObservable(view.findViewById(R.id.logInButton))
                .subscribe(click -> onLogInClicked((Unit) click), error -> ((Throwable) error).printStackTrace());
        getClicksObservable(view.findViewById(R.id.recoverPasswordButton))
                .subscribe(click -> onRecoverPasswordClicked((Unit) click), error -> ((Throwable) error).printStackTrace());
        getClicksObservable(view.findViewById(R.id.tryAgainButton))
                .subscribe(click -> onTryAgainClicked((Unit) click), error -> ((Throwable) error).printStackTrace());

        // Must follow the emailLabel lookup, since attaching makes the presenter call showEmail,
        // which writes to that label.
        presenter.attachView(this, savedInstanceState);

        // The parent runs last, after the presenter has its view.
        super.onViewCreated(view, savedInstanceState);
    }
    //endregion
}
