/*
 * Shows the allow-notifications step: a message built by the presenter and one button whose clicks
 * the presenter handles. onViewCreated wires things in a fixed order: the registration flag, view
 * lookups, the click stream, then attachView, which may load the message and call showDescription.
 * The presenter arrives through the public field set by PresenterInjector, and the view references
 * are dropped in onDestroyView.
 */
package obveto;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;

public class AllowPushFragment extends HiltBaseFragment implements AllowPushView, ScreenMarker2 {
    /**
     * Argument key the presenter reads as whether this step runs in registration, which decides
     * between opening the main screen and just finishing.
     */
    private static final String ARG_IS_REGISTRATION = "ARG_IS_REGISTRATION";

    public AllowPushPresenter presenter;

    private TextView messageView;
    private View extraView;
    private Button allowButton;

    /**
     * Always marks the screen as registration; without this argument setPushAllowed is never
     * called here.
     */
    public static AllowPushFragment newInstance() {
        AllowPushFragment fragment = new AllowPushFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_REGISTRATION, true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_obveto;
    }

    @Override
    public String getLogCallerName() {
        return this.getResources().getString(R.string.BL_allowpush_screenname);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showDescription(Spannable message) {
        messageView.setText(message);
        // Reveals the title group together with the message.
        extraView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressedHandled() {
        return true; // Disabled back navigation in this screen. User would have to go through the process
    }

    @Override
    public void onDestroyView() {
        // Cleared so the fragment holds no views between onDestroyView and a later onViewCreated.
        allowButton = null;
        messageView = null;
        extraView = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup rootView = view.findViewById(R.id.allowpush_main_container);
        // Top padding equal to the status bar height keeps the content below it.
        rootView.setPadding(0, getStatusBarHeight(), 0, 0);

        Bundle arguments = getArguments();
        if (arguments != null)
            presenter.setPushAllowed(arguments.getBoolean(ARG_IS_REGISTRATION));
        allowButton = view.findViewById(R.id.allowpush_button);
        messageView = view.findViewById(R.id.allowpush_message);
        extraView = view.findViewById(R.id.allowpush_title_group);

        // The click stream is handed over before attachView; the presenter reads the attached view
        // only when a click arrives.
        presenter.subscribeToStatus(getClicksObservable((allowButton)));

        presenter.attachView((AllowPushView) this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }


}
