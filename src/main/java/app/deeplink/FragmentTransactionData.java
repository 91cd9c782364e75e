/*
 * A mutable holder that the factories below prefill. Every factory leaves the tab at null and the
 * three back stack flags at false, so callers set them. Animations are given either as four
 * resources (enter, exit, popEnter, popExit) or by useScreenAnimations. customTransition and of
 * set useScreenAnimations and leave every resource at zero.
 */
package app.deeplink;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.activity.main.MainActivity;

/**
 * How a screen is put on screen: the transaction animations (or the screen's own ones), the
 * reveal settings, the tab to show it in and how it joins the back stack.
 */
public class FragmentTransactionData {

    public boolean useScreenAnimations;
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;
    public AnimationSettings animationSettings;
    public MainActivity.MainTab tab;
    public boolean replace;
    public boolean addToBackStack;
    public boolean pushOnStack;

    /**
     * Same as empty(): no animation resources and every flag false.
     */
    public FragmentTransactionData() {
    }

    /**
     * Private, so four-resource sets come only from the named factories.
     */
    private FragmentTransactionData(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    /**
     * No animations.
     */
    public static FragmentTransactionData empty() {
        return new FragmentTransactionData();
    }

    /**
     * Alias of defaultTransition.
     */
    public static FragmentTransactionData defaults() {
        return defaultTransition();
    }

    public static FragmentTransactionData defaultTransition() {
        return new FragmentTransactionData(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The screen's own animations (getCustomAnimations) are used.
     */
    public static FragmentTransactionData customTransition() {
        FragmentTransactionData data = new FragmentTransactionData();
        data.useScreenAnimations = true;
        return data;
    }

    public static FragmentTransactionData modalTransition() {
        // Mixes animator and anim resources: the enter and popExit ones come from animator.
        return new FragmentTransactionData(R.animator.slide_from_bottom, R.anim.fade_out, R.anim.fade_in, R.animator.slide_to_top);
    }

    public static FragmentTransactionData bottomSheet() {
        // Zero for exit and popEnter means those two steps play no animation.
        return new FragmentTransactionData(R.anim.fade_in, 0, 0, R.anim.fade_out);
    }

    /**
     * The screen's own animations, with the settings (e.g. a circular reveal) handed to the screen.
     */
    public static FragmentTransactionData of(AnimationSettings animationSettings) {
        FragmentTransactionData data = customTransition();
        data.animationSettings = animationSettings;
        return data;
    }
}
