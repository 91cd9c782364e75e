/*
 * Shows custom toasts with an optional icon on a colour-tinted nine-patch background, 64 dp above
 * the bottom of the screen. A single static timestamp drops any toast requested within 2 seconds
 * of the last one shown. The latest toast is kept so cancelCurrent can cancel it. The resource-id
 * and plain-text helpers resolve their text through AppResources and all end in showMessage, which
 * uses one fixed icon and colour.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.TintableImageView;

import java.util.concurrent.TimeUnit;

public abstract class ToastUtils {
    private static Toast currentToast;
    /**
     * Starts at 0, so the first call always passes the 2-second check.
     */
    private static long lastShownAt;

    public static void cancelCurrent() {
        if(currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static void showToast(final Context context, final CharSequence message, int iconResId, int backgroundColor) {
        final long currentTimeMillis = System.currentTimeMillis();
        // Example: shown at 10000, then asked at 11500, gives 1500 < 2000, so the call is dropped,
        // not queued; dropped calls do not move the timestamp.
        if(currentTimeMillis - lastShownAt < TimeUnit.SECONDS.toMillis(2)) {
            return;
        }
        lastShownAt = currentTimeMillis;
        // Replaces the kept reference without cancelling a toast that is still visible.
        currentToast = new Toast(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View toastLayout = inflater.inflate(R.layout.toast_message_layout,  null);
        final TintableImageView icon = toastLayout.findViewById(R.id.toast_icon);
        final TextView text = toastLayout.findViewById(R.id.toast_text);
        toastLayout.setBackground(createBackground(context, backgroundColor));
        // An icon id of 0 hides the icon view.
        if(iconResId != 0) icon.setImageResource(iconResId);
        else icon.setVisibility(View.GONE);
        text.setText(message);
        currentToast.setView(toastLayout);
        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.setGravity(Gravity.BOTTOM, 0, DimensionUtils.dpToPx(64, context));
        currentToast.show();
    }

    /** A message toast for callers with no context of their own, in the look DeeplinkRouter gives them. */
    public static void showMessage(CharSequence message) {
        Context context = AppResources.getContext();
        // Icon and colour are fixed resource ids written as number literals.
        showToast(context, message, 2131231494, ContextCompat.getColor(context, 2131100692));
    }

    public static void showMessage(int resId) {
        showMessage(AppResources.getString(resId));
    }

    /** A success message toast, in the same look as the others. */
    public static void showSuccess(int resId) {
        showMessage(AppResources.getString(resId));
    }

    /**
     * Same toast as showMessage; errors get no look of their own.
     */
    public static void showError(int resId) {
        showMessage(AppResources.getString(resId));
    }

    /** The same message toast, in the form the presenters call it. */
    public static void showToast(CharSequence message) {
        showMessage(message);
    }

    /**
     * The resource-id form goes through showError and so gets the same look.
     */
    public static void showToast(int messageResId) {
        showError(messageResId);
    }

    private static Drawable createBackground(final Context context, int backgroundColor) {
        NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.toast_message_background);
        // SRC_IN keeps the nine-patch's shape and alpha but fills it with backgroundColor.
        drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
        return drawable;
    }
}
