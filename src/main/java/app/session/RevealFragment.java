/*
 * Base MVP fragment that animates its opening and closing with a circular reveal when it is a
 * ProgressHost and its arguments hold reveal settings under "ARG_REVEAL_SETTINGS". onCreateView
 * schedules the opening reveal only for a fresh view, and finish plays the reverse reveal before
 * the real finish(false, null); in every other case it finishes directly. It can also restart
 * MainActivity on top of the task.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.helpers.RecyclerStyler;

import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseMvpFragment;
import com.dorriren.preggie.ui.base.ProgressHost;
import com.dorriren.preggie.ui.base.ScreenMarker;
import com.dorriren.preggie.util.CircularRevealAnimationSetting;

public abstract class RevealFragment extends BaseMvpFragment implements BaseView, ScreenMarker {

    /**
     * Turns false for good once the fragment is restored from saved state or its view is
     * destroyed, so the reveal plays only for the first view.
     */
    private boolean animateOnAttach = true;

    /**
     * The animation result is ignored; success and failure both end in finish(false, null).
     */
    private void onRevealFinished(Boolean result) {
        finish(false, null);
    }

    private void onRevealFailed(Throwable throwable) {
        throwable.printStackTrace();
        finish(false, null);
    }

    @Override
    public void navigateToMain() {
        Activity activity = requireActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and clears activities above it;
        // the current activity is then finished as well.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(flags);
        startActivity(intent);
        activity.finish();
    }

    // Progress hosts close with the reverse reveal animation when reveal settings were passed.
    @Override
    public void finish() {
        if (this instanceof ProgressHost) {
            ProgressHost host = (ProgressHost) this;
            Bundle bundle = getArguments();
            if (bundle != null) {
                CircularRevealAnimationSetting revealSettings = bundle.getParcelable("ARG_REVEAL_SETTINGS");
                if (revealSettings != null) {
                    host.hideProgress();
                    // Progress is hidden first, then the close waits for the asynchronous reveal,
                    // which receives the host's progress count.
                    RecyclerStyler.revealAsync(requireContext(), getView(), revealSettings, host.getProgressCount())
                            .subscribe(result -> onRevealFinished((Boolean) result),
                                    throwable -> onRevealFailed((Throwable) throwable));
                } else {
                    finish(false, null);
                }
            } else {
                finish(false, null);
            }
        } else {
            finish(false, null);
        }
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[]{2130772000, 2130772001, 2130772000, 2130772001};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // The &= keeps a false value false, so a later fresh onCreateView cannot re-enable the
        // animation.
        animateOnAttach &= savedInstanceState == null;
        if (animateOnAttach && this instanceof ProgressHost && bundle != null) {
            CircularRevealAnimationSetting revealSettings = bundle.getParcelable("ARG_REVEAL_SETTINGS");
            // Skipped when the superclass returns no view.
            if (revealSettings != null && root != null) {
                Context context = getContext();
                ProgressHost host = (ProgressHost) this;
                RecyclerStyler.revealOnLayout(context, root, revealSettings, host.getProgressCount(), host, false);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        animateOnAttach = false;
        super.onDestroyView();
    }
}
