/*
 * Shows the welcome screen of the auth flow. It binds the logo, two texts and two buttons, then
 * attaches the injected presenter, which may fill the texts through showScreenStart and ask for
 * the entrance animation. Button taps go to the presenter for navigation. View fields are bound in
 * onViewCreated and cleared in onDestroyView, so the view methods only work between those two
 * calls.
 */
package auth.start;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.auth.ScreenStart;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthStartFragment extends HiltInjectedFragment implements AuthStartView {

    /**
     * Assigned from outside the class, as AuthStartFragmentInjector does. It must be set before
     * onViewCreated, which calls attachView on it.
     */
    public AuthStartPresenter presenter;

    private ImageView logoImage;
    private TextView titleText;
    private TextView subtitleText;
    private Button signupButton;
    private Button loginButton;


    @Override
    public int getLayoutResId() {
        return R.layout.f_auth_start;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references along with the view. The view methods use these fields, so
        // they must not run after this point.
        logoImage = null;
        titleText = null;
        subtitleText = null;
        signupButton = null;
        loginButton = null;

        super.onDestroyView();
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.caller_auth_start);
    }

    @Override
    public String getCustomTag() {
        return getScreenTag();
    }

    public static String getScreenTag() {
        return "AuthStart";
    }

    @Override
    public void showScreenStart(ScreenStart screenStart) {
        // Each field is applied only when it is non-null, so any missing text keeps the value from
        // the layout.
        if (screenStart.title != null) {
            titleText.setText(screenStart.title);
        }
        if (screenStart.subtitle != null) {
            subtitleText.setText(screenStart.subtitle);
        }
        if (screenStart.buttonSignup != null) {
            signupButton.setText(screenStart.buttonSignup);
        }
        if (screenStart.linkLogin != null) {
            loginButton.setText(screenStart.linkLogin);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup rootView = view.findViewById(R.id.root_view);
        rootView.setPadding(0, getStatusBarHeight(), 0, 0);

        logoImage = view.findViewById(R.id.image_view_logo);

        titleText = view.findViewById(R.id.title);
        subtitleText = view.findViewById(R.id.subtitle);

        View.OnClickListener signupButtonListener = v -> onSignupClicked(v);
        signupButton = view.findViewById(R.id.button_signup);
        signupButton.setOnClickListener(signupButtonListener);

        View.OnClickListener loginButtonListener = v -> onLoginClicked(v);
        loginButton = view.findViewById(R.id.button_login);
        loginButton.setOnClickListener(loginButtonListener);

        // Must come after the view binding, because attachView can call playEntranceAnimation
        // before returning, and that uses every view field.
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }


    private void onSignupClicked(View v) {
        presenter.goToSignup();
    }

    private void onLoginClicked(View v) {
        presenter.goToLogin();
    }

    @Override
    public void playEntranceAnimation() {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);

        List<Animator> animatorList = new ArrayList<>();

        // 初始化 logo 位置，靠近屏幕中间，放大 1.5 倍，然后动画恢复到初始位置和尺寸
        logoImage.setTranslationY(getResources().getDisplayMetrics().heightPixels / 2.0f
                - DimensionUtils.dpToPx(90, requireContext())
                - getResources().getDimensionPixelSize(R.dimen.size_56) / 2.0f);
        // For the offset set just above: with heightPixels 2000, dpToPx(90) giving 270 and size_56
        // of 168, the logo starts 1000 − 270 − 84 = 646 px below its place.
        float logoInitScaleX = 1.5f;
        logoImage.setScaleX(logoInitScaleX);
        float logoInitScaleY = 1.5f;
        logoImage.setScaleY(logoInitScaleY);

        // Each animator has one end value, so it runs from the state set above back to the layout
        // state. Translation waits 250 ms, scaling starts at once, and all three last 500 ms.
        Animator logoTranslateAnimator = ObjectAnimator.ofFloat(logoImage, View.TRANSLATION_Y, 0).setDuration(500);
        logoTranslateAnimator.setStartDelay(250);
        ObjectAnimator logoScaleXAnimator = ObjectAnimator.ofFloat(logoImage, View.SCALE_X, 1f).setDuration(500);
        ObjectAnimator logoScaleYAnimator = ObjectAnimator.ofFloat(logoImage, View.SCALE_Y, 1f).setDuration(500);

        animatorList.add(logoTranslateAnimator);
        animatorList.add(logoScaleXAnimator);
        animatorList.add(logoScaleYAnimator);

        // 依次淡入标题、按钮等控件
        List<View> views = Arrays.asList(titleText, subtitleText, signupButton, loginButton);
        // Grows by 250 ms for each non-null view, giving 750, 1000, 1250 and 1500 ms when all four
        // exist, so the last fade ends at 2000 ms.
        int stAnimDelay = 750; // start delay
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            // Null views are skipped and take no delay slot.
            if (view != null) {
                view.setAlpha(0f);
                // Starts 20 dp above its place and slides down while it fades in.
                view.setTranslationY(-DimensionUtils.dpToPx(20, requireContext()));
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f);
                alphaAnimator.setDuration(500);
                alphaAnimator.setStartDelay(stAnimDelay);
                slideAnimator.setDuration(500);
                slideAnimator.setStartDelay(stAnimDelay);
                stAnimDelay += 250; // add start delay on every loop

                animatorList.add(alphaAnimator);
                animatorList.add(slideAnimator);
            }
        }

        // All animators start together; their start delays make the stagger, and the set's
        // interpolator applies to every child.
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }
}
