/*
 * Static only and package-private; the context comes from AppResources, so callers need none.
 */
package app.favorites;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.ui.ToastUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.AppResources;

/**
 * Shows a message from a presenter, which has no context of its own, as an error toast.
 */
abstract class MessageUtils {
    static void showMessage(int resId) {
        Context context = AppResources.getContext();
        // The toast uses the ic_done icon on the toast_error_background colour.
        ToastUtils.showToast(context, context.getString(resId), R.drawable.ic_done, ContextCompat.getColor(context, R.color.toast_error_background));
    }
}
