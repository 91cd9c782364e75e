/*
 * Banner view that drops in at the top of a parent container and hides again. A factory (make or
 * makeHighlighted) sets parent, text, margin and duration; show() then adds the banner with top
 * gravity, runs animateIn and, unless the duration is -1, posts a delayed HIDE_MSG. All banners
 * share one static main-looper handler, and each message carries its banner in obj. animateOut
 * slides the banner up and fadeOut fades it; both remove it from parent when they end, so parent
 * must be set. A click or a back key press also calls animateOut.
 */
package app.ui;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.helpers.FeatureFlags;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.util.SystemBarsHelper;

public class MessageBanner extends FrameLayout {

    private static final int SHOW_MSG = 0;
    private static final int HIDE_MSG = 1;
    /**
     * One handler shared by every banner. Because obj holds the banner, removeMessages(HIDE_MSG,
     * this) cancels only that banner's pending hide.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case SHOW_MSG:
                    ((MessageBanner) msg.obj).show();
                    return true;
                case HIDE_MSG:
                    ((MessageBanner) msg.obj).animateOut();
                    return true;
                default:
                    return false;
            }
        }
    });
    /**
     * Full display width in pixels, used as the reveal's centre x (halved) and its final radius.
     */
    private int screenWidth;
    private ViewGroup parent;
    private String message;
    /**
     * 56 dp in pixels; at density 3 this is 168 px.
     */
    private int barHeight;
    private int topMargin;
    private boolean highlight;
    private float density;
    /**
     * Milliseconds before the banner hides itself; -1 keeps it until dismissed.
     */
    private int duration = 1000;
    /**
     * Wall-clock creation time in milliseconds, taken when the instance is constructed.
     */
    public long createdAt = System.currentTimeMillis();

    public MessageBanner(final Context context) {
        this(context, null);
    }

    public MessageBanner(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBanner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Initialize views related to this popup.
     */
    private void initView(Context context) {
        final Resources res = context.getResources();
        density = res.getDisplayMetrics().density;
        final WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        barHeight = (int) (56 * density);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this FrameLayout, so later
        // findViewById calls find txt_message and background.
        inflater.inflate(R.layout.message_bar_layout, this, true);
        // A 100 dp elevation draws the banner above its sibling views.
        setElevation(100 * getResources().getDisplayMetrics().density);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The log is exported on click only while FeatureFlags.isEnabled returns false;
                // the banner hides either way.
                if (!FeatureFlags.isEnabled())
                    AppLogger.exportLog(context.getApplicationContext());
                animateOut();
            }
        });
    }

    public static MessageBanner make(Context context, ViewGroup parent, final int duration, String message, int topMargin) {
        MessageBanner ms = new MessageBanner(context);
        ms.duration = duration;
        ms.parent = parent;
        ms.message = message;
        ms.topMargin = topMargin;
        return ms;
    }

    public static MessageBanner makeHighlighted(Context context, ViewGroup parent, final int duration, String message) {
        MessageBanner ms = new MessageBanner(context);
        ms.duration = duration;
        ms.parent = parent;
        ms.message = message;
        ms.highlight = true;
        // The highlighted variant sits just below the status bar, using its height as the top
        // margin, and updateText turns the text white.
        ms.topMargin = SystemBarsHelper.getStatusBarHeight(context.getResources());
        return ms;
    }

    private void updateText() {
        TextView textView = (TextView) findViewById(R.id.txt_message);
        textView.setText(message);
        if (highlight) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    public void animateIn() {
        // The banner starts half a bar above its resting place. Example: a 168 px bar starts at
        // -84 and slides to 0 over 100 ms.
        setTranslationY(-barHeight / 2.0f);
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this, "translationY", 0);
        slideAnim.setDuration(100);
        slideAnim.setInterpolator(new LinearOutSlowInInterpolator());
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicHeight(barHeight / 2);
        circle.setIntrinsicWidth(barHeight / 2);
        circle.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.md_blue_500));
        final View backgroundView = findViewById(R.id.background);
        backgroundView.setBackground(circle);
        // The reveal is centred across the display and in the bar's middle. Example: width 1080
        // and bar 168 give centre (540, 84), with the radius growing from 84 to 1080.
        Animator revealAnim = ViewAnimationUtils.createCircularReveal(this, screenWidth / 2, barHeight / 2, barHeight / 2, screenWidth);

        revealAnim.setDuration(300);
        revealAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At reveal start, text and solid colour are applied and the small circle view is
                // hidden, so the circle shows only during the slide.
                updateText();
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_blue_500));
                backgroundView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        revealAnim.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet animSet = new AnimatorSet();
        // Runs in order: 100 ms slide, then 300 ms reveal, 400 ms in all.
        animSet.playSequentially(slideAnim, revealAnim);
        animSet.start();
    }

    public void animateOut() {
        // Slides up one full bar height over 200 ms; the end callback detaches the banner from
        // parent.
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this, "translationY", -barHeight);
        slideAnim.setDuration(200);
        slideAnim.setInterpolator(new LinearOutSlowInInterpolator());
        slideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(MessageBanner.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnim.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed; its up event and all other keys go to the
        // normal dispatch.
        if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            animateOut();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hide the popup with animation transition.
     */
    public void fadeOut() {
        // Dropping this banner's pending HIDE_MSG keeps animateOut from running again after the
        // fade has removed the view.
        handler.removeMessages(HIDE_MSG, this);
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0f);
        anim.setDuration(150);
        anim.setInterpolator(new LinearOutSlowInInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(MessageBanner.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    public void show() {
        // Layout params typed for CoordinatorLayout: full width and exactly one bar height tall.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        layoutParams.topMargin = topMargin;
        // Field gravity of the coordinator params receives the top gravity so the bar is pinned to the
        // top.
        layoutParams.gravity = Gravity.TOP;
        parent.addView(MessageBanner.this, layoutParams);
        // The animation starts after addView, because a circular reveal cannot start on a detached
        // view.
        animateIn();
        // -1 keeps the banner until it is dismissed
        if (duration != -1) {
            // This message is matched by fadeOut's removeMessages through its what and obj.
            Message msg = new Message();
            msg.what = HIDE_MSG;
            msg.obj = MessageBanner.this;
            handler.sendMessageDelayed(msg, duration);
        }
    }
}
