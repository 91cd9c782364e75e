/*
 * Chooses the transition for moving between two screens and runs the fragment transaction that
 * shows the next one. resolveTransition yields a FragmentTransactionData whose animation fields
 * commitFragment applies, so the result of the first is the input of the second. commitFragment
 * puts modal screens over the current content, replaces it for the rest, and executes the
 * transaction at once.
 */
package app.helpers;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.ui.base.ScreenMarker;
import com.dorriren.preggie.util.CircularRevealAnimationSetting;

import app.deeplink.AnimationSettings;
import app.deeplink.FragmentTransactionData;

public abstract class FragmentNavigator {

    /**
     * switchTab is true for screens that are not ScreenMarker and use no appearance animation of
     * their own. When it is false the custom transition wins regardless of modality; otherwise a
     * modal next screen gets the modal transition unless the current one is modal too, which, like
     * any non-modal next screen, gets the default. current is read only in that modal case.
     */
    public static FragmentTransactionData resolveTransition(ScreenFragment current, ScreenFragment next) {
        final boolean switchTab = !(next instanceof ScreenMarker) && next instanceof ScreenFragment && !next.useCustomAppearanceAnimation();
        return next.isModal() ? !switchTab ? FragmentTransactionData.customTransition() : current.isModal() ? FragmentTransactionData.defaultTransition() : FragmentTransactionData.modalTransition() : !switchTab ? FragmentTransactionData.customTransition() : FragmentTransactionData.defaultTransition();
    }

    public static void commitFragment(FragmentManager fm, ScreenFragment screen, boolean addToBackStack, FragmentTransactionData transitionData) {
        if (fm == null) {
            return;
        }
        // Committing after state is saved or after the manager is destroyed would throw
        // IllegalStateException, so the call does nothing instead.
        if (fm.isStateSaved() || fm.isDestroyed()) {
            return;
        }
        final FragmentTransaction m = fm.beginTransaction();
        final AnimationSettings animationSettings = transitionData.animationSettings;
        if (animationSettings instanceof CircularRevealAnimationSetting) {
            screen.setCircularRevealAnimationSettings((CircularRevealAnimationSetting) animationSettings);
        }

        // Animations are set only for back-stack transactions; with useScreenAnimations the
        // screen's own array is used only with 2 entries (enter, exit) or 4 (plus pop enter and
        // pop exit), and any other length sets none.
        if (addToBackStack) {
            if (transitionData.useScreenAnimations) {
                if (screen.getCustomAnimations() != null) {
                    final int[] animData = screen.getCustomAnimations();
                    if (animData.length == 2) {
                        m.setCustomAnimations(animData[0], animData[1]);
                    } else if (animData.length == 4) {
                        m.setCustomAnimations(animData[0], animData[1], animData[2], animData[3]);
                    }
                }

            } else {
                m.setCustomAnimations(transitionData.enter, transitionData.exit, transitionData.popEnter, transitionData.popExit);
            }
            m.addToBackStack(screen.getCustomTag());
        }
        // Modal screens are added over the existing fragment, which stays in the container; other
        // screens replace it.
        if (screen.isModal()) {
            m.add(R.id.fragments_container, screen.getFragment(), screen.getCustomTag());
        } else {
            m.replace(R.id.fragments_container, screen.getFragment(), screen.getCustomTag());
        }
        m.commit();
        // Runs the commit synchronously so the new fragment is in place on return; an
        // IllegalStateException here is printed and recorded in Crashlytics instead of crashing.
        try {
            fm.executePendingTransactions();
        } catch (final IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
