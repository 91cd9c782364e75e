/*
 * Full-screen message dialog that the user cannot cancel by the usual means. newInstance stores a
 * title resource and a back-dismiss flag in the arguments. onCreateDialog reads them back,
 * inflates the message layout, shows the title and image when their ids are nonzero, and turns off
 * cancelling on both the builder and the fragment. Only when the flag is set does a key listener
 * dismiss the dialog on back-key release. onCancel passes the cancel to the weakly held listener
 * before the base handling.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;

import java.lang.ref.WeakReference;

public class MessageDialogFragment extends DialogFragment {
    public static final String TAG = "k";
    private int titleResId;
    private int imageResId;
    private boolean cancelableOnlyOnBack;
    /**
     * Weak reference whose target is told through onCancel when the dialog is cancelled.
     */
    private WeakReference weakTarget;

    /**
     * newInstance puts no image_res_id, so getInt returns 0 for fragments made here and the image
     * branch is skipped.
     */
    public static MessageDialogFragment newInstance(@StringRes int resId, boolean cancelableOnlyOnBack) {
        Bundle args = new Bundle();
        args.putInt("title_res_id", resId);
        args.putBoolean("key_cancelable_only_on_back", cancelableOnlyOnBack);
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(weakTarget != null) ((DialogInterface.OnCancelListener) weakTarget.get()).onCancel(dialog);
        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final Bundle arguments = getArguments();
        // Fields are reloaded from the arguments on every creation, so values survive recreation;
        // a value set earlier through the setter is overwritten here.
        if(arguments != null) {
            titleResId = arguments.getInt("title_res_id");
            imageResId = arguments.getInt("image_res_id");
            cancelableOnlyOnBack = arguments.getBoolean("key_cancelable_only_on_back");
        }
        final Context context = requireContext();
        final MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.FullScreenDialog);
        // The builder and the fragment (setCancelable below) are both made non-cancelable, so back
        // presses and outside taps do not cancel the dialog.
        materialAlertDialogBuilder.setCancelable(false);
        final View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_message, null);
        final TextView title = view.findViewById(R.id.txt_title);
        if(titleResId != 0) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleResId);
        } else title.setVisibility(View.GONE);
        if(imageResId != 0) {
            final ImageView image = view.findViewById(R.id.image);
            image.setImageResource(imageResId);
            image.setVisibility(View.VISIBLE);
        }
        materialAlertDialogBuilder.setView(view);
        setCancelable(false);
        final Dialog dialog = materialAlertDialogBuilder.create();
        // The listener is installed only if the flag was true at creation. The check inside reads
        // the current field, so a later setCancelableOnlyOnBack(false) turns it off.
        if(cancelableOnlyOnBack) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    // Acts on key release, then returns false so the event still goes on to
                    // default handling, which does not cancel a non-cancelable dialog.
                    if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        if(MessageDialogFragment.this.cancelableOnlyOnBack) {
                            MessageDialogFragment.this.dismissAllowingStateLoss();
                        }
                    }
                    return false;
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Called before onCreateDialog, this is overwritten when arguments exist; afterwards it only
     * affects the check inside an installed key listener.
     */
    public void setCancelableOnlyOnBack(final boolean cancelableOnlyOnBack) {
        this.cancelableOnlyOnBack = cancelableOnlyOnBack;
    }
}
