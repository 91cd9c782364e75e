/*
 * First sign-up step, asking whether the user is pregnant, a mother or planning, with a link to
 * log in. onViewCreated binds each button to a presenter method and builds the two-line login
 * link. It then attaches the presenter, which may replace the texts through showStatus. The
 * presenter is injected at attach through HiltBaseFragment.
 */
package signup;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.auth.ScreenStatus;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import javax.inject.Inject;

public class SignupFragment extends HiltBaseFragment implements SignupView{

    /**
     * Set by SignupPresenterBinder during HiltBaseFragment's inject at attach, before
     * onViewCreated uses it.
     */
    @Inject
    public SignupPresenter presenter;

    private TextView titleView;
    private TextView subtitleView;
    private Button pregnantButton;
    private Button momButton;
    private Button planningButton;


    /**
     * The sign-up screen opened from sign-in, with the email typed there as ARG_EMAIL.
     */
    public static SignupFragment newInstance(String email) {
        Bundle args = new Bundle();
        args.putString("ARG_EMAIL", email);
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onPregnantClicked(View v) {
        presenter.selectPregnant();
    }

    private void onMomClicked(View v) {
        presenter.selectMom();
    }

    private void onPlanningClicked(View v) {
        presenter.selectPlanning();
    }

    private void onLoginClicked(View v) {
        presenter.login();
    }

    @Override
    public void showStatus(ScreenStatus status) {
        // Each null field keeps the text from the layout, so a partial status overrides only the
        // parts it carries.
        if (status.title != null) {
            titleView.setText(status.title);
        }
        if (status.subtitle != null) {
            subtitleView.setText(status.subtitle);
        }
        if (status.buttonPregnant != null) {
            pregnantButton.setText(status.buttonPregnant);
        }
        if (status.buttonMom != null) {
            momButton.setText(status.buttonMom);
        }
        if (status.buttonPlanning != null) {
            planningButton.setText(status.buttonPlanning);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_registration_signup;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_callername_signup);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup rootView = view.findViewById(R.id.signup_wrapper);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.setPadding(0, getStatusBarHeight(), 0, 0);
        view.findViewById(R.id.signup_button_back).setOnClickListener(this::onBackClicked);

        titleView = view.findViewById(R.id.signup_title);
        subtitleView = view.findViewById(R.id.signup_subtitle);
        pregnantButton = view.findViewById(R.id.signup_button_pregnant);
        pregnantButton.setOnClickListener(this::onPregnantClicked);
        momButton = view.findViewById(R.id.signup_button_mum);
        momButton.setOnClickListener(this::onMomClicked);
        planningButton = view.findViewById(R.id.signup_button_planning);
        planningButton.setOnClickListener(this::onPlanningClicked);

        TextView loginLink = view.findViewById(R.id.signup_link_login);
        String loginText = getString(R.string.signup_link_login_2);
        String loginAllText = getString(R.string.signup_link_login_1) +"\n"+ loginText;
        SpannableString loginSpanny = new SpannableString(loginAllText);
        // the first line is colored; the line break and the second line are underlined
        loginSpanny.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.brand_primary)), 0, loginAllText.length() - loginText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The shared boundary, total length minus second-line length minus 1, is the index of the
        // newline. Example: lines of 10 and 6 characters give 17 in all, color over 0 to 10 and
        // underline over 10 to 17.
        loginSpanny.setSpan(new UnderlineSpan(), loginAllText.length() - loginText.length() - 1, loginAllText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginLink.setText(loginSpanny);
        loginLink.setOnClickListener(this::onLoginClicked);

        // The presenter is attached after all views are bound, so a status that arrives later
        // finds them set.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }
}
