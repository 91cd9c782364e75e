/*
 * Shows the sign-up screen that asks for location access, fills its texts from the presenter and
 * passes button taps back to it. The presenter arrives through injection into a public field.
 * onViewCreated binds every view before attaching, because attaching can immediately call
 * showMomStatus and showLocation. showLocation replaces only the texts that are non-null, so the
 * layout's own texts remain for the rest. View references are cleared in onDestroyView.
 */
package ui.signup;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.ScreenAllowLocation;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public class AllowLocationFragment extends HiltFragment implements LocationView {

    /**
     * Filled by LocationFragmentInjector.injectPresenter during injection, and it must be set
     * before onViewCreated uses it.
     */
    public LocationPresenter presenter;

    private Button actionButton;
    private TextView statusSubtitleText;
    private TextView subtitleText;
    private TextView statusTitleText;
    private TextView titleText;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_allow_location;
    }

    /**
     * Hands the tap to the presenter; in RegistrationLocationPresenter this is the user-started
     * request, which may prompt for permission and for enabling location.
     */
    private void onAllowButtonClick(View view) {
        presenter.requestLocation();
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public void showMomStatus(MomStatus momStatus) {
        int title;
        int description;
        // Picks the title and subtitle resources for the status; any other status sets both to 0.
        switch (momStatus) {
            case MOM:
                title = R.string.fragment_allow_location_title_hard_data;
                description = R.string.fragment_allow_location_status_subtitle_hard_data;
                break;
            case PREGNANT:
                title = R.string.fragment_allow_location_title_process;
                description = R.string.fragment_allow_location_status_subtitle_process;
                break;
            case PLANNING:
                title = R.string.fragment_allow_location_title_plan;
                description = R.string.fragment_allow_location_status_subtitle_plan;
                break;
            default:
                title = 0;
                description = 0;
                break;
        }
        this.statusTitleText.setText(title);
        this.statusSubtitleText.setText(description);
    }

    @Override
    public String getLogCallerName() {
        // The log name comes from the localized screen title, so it changes with the device
        // language.
        return getResources().getString(R.string.fragment_allow_location_title);
    }

    @Override
    public void showLocation(ScreenAllowLocation location) {
        // Each text from the server replaces its view only when it is present.
        String title = location.title;
        if (title != null) {
            this.titleText.setText(title);
        }

        String subtitle = location.subtitle;
        if (subtitle != null) {
            this.subtitleText.setText(subtitle);
        }

        String button = location.button;
        if (button != null) {
            this.actionButton.setText(button);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the view references; any view callback after this point would dereference null.
        this.titleText = null;
        this.subtitleText = null;
        this.actionButton = null;
        this.statusTitleText = null;
        this.statusSubtitleText = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup viewContainer = view.findViewById(R.id.fragment_allow_location_viewContainer);
        // Pads the container's top by getStatusBarHeight() so the content starts below the status
        // bar.
        viewContainer.setPadding(0, getStatusBarHeight(), 0, 0);


        // The toolbar back button acts like a system back press.
        view.findViewById(R.id.toolbar_holder_back_button)
                .setOnClickListener(view1 -> onBackButtonClick(view1));

        // These fields must be set before attachView below, because it calls showMomStatus and
        // showLocation right away.
        titleText = view.findViewById(R.id.fragment_allow_location_titleTextView);
        subtitleText = view.findViewById(R.id.fragment_allow_location_subtitleTextView);
        statusTitleText = view.findViewById(R.id.fragment_allow_location_statusTitleTextView);
        statusSubtitleText = view.findViewById(R.id.fragment_allow_location_statusSubtitleTextView);
        this.actionButton = view.findViewById(R.id.fragment_allow_location_button);
        // The allow button starts the location request through the presenter.
        this.actionButton.setOnClickListener(view1 -> onAllowButtonClick(view1));
        // super runs only after every view is bound and before the presenter attaches.
        super.onViewCreated(view, savedInstanceState);

        // With the registration presenter this either finishes the screen or fills the status and
        // texts, so the view fields must already be set.
        this.presenter.attachView(this, savedInstanceState);

    }

}
